package app.purchase.callbacks;

/** Marker interface shared by the purchase callbacks. */
public interface GamebaseCallback2 {}
