package evvavik.pub;

/**
 * How the KD2206 audio signal is decoded: as sampled through the adapter, without it, or (Default)
 * both ways. Default stays last: one Manchester decoder is kept per mode before it.
 */
public enum SampleMode {
	Adapter,
	NonAdapter,
	Default
}
