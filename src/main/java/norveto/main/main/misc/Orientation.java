package norveto.main.main.misc;

// Enumerated type for two orientations of device
public enum Orientation {
  PORTRAIT,
  LANDSCAPE
}
