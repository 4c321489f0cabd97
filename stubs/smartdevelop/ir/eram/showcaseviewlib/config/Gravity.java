// Stand-in for the GuideView showcase library, which cannot be had here: where the message is
// placed (it is always centred).
package smartdevelop.ir.eram.showcaseviewlib.config;

public enum Gravity {
    center
}
