// Stand-in for the Unity SCAR adapter's ad placement, which cannot be had here.
package ads;

public interface AdPlacement {

    String getPlacementId();

    String getFormat();
}
