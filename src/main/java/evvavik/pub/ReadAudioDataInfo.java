package evvavik.pub;

/**
 * State of an audio read in AudioRecTaskGrad; the task keeps one but reads nothing from it yet.
 */
public class ReadAudioDataInfo {
}
