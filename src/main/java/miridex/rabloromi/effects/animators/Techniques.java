package miridex.rabloromi.effects.animators;

/**
 * The animations a CustomEffect can play. Each one is built as a property animation in
 * CustomEffect.
 */
public enum Techniques {
    FadeInDown,
    FadeOutUp,
    FlipInY,
    FlipOutY,
    Landing,
    Press,
    SlideInDown,
    SlideInLeft,
    SlideInRight,
    SlideOutLeft,
    SlideOutRight,
    SlideOutUp,
    Tada,
    TakingOff,
    ZoomIn,
    ZoomOut
}
