// Stand-in for the GuideView showcase library, which cannot be had here: what dismisses the guide.
package smartdevelop.ir.eram.showcaseviewlib.config;

public enum DismissType {
    targetView
}
