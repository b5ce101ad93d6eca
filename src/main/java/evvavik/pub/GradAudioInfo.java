/*
 * Groups public mutable fields with no behaviour: a sample mode, sample counters, fixed-size int
 * buffers with their index and position counters, an exception flag, and several 10 by 10 tables.
 */
package evvavik.pub;

public class GradAudioInfo {
	public SampleMode sampleMode = SampleMode.Default;
	public int sample = 0;
	public int lastSample = 0;
	public int dataArrayIndex = 0;
	public int[] dataArray = new int[500];
	public Boolean isException = false;
	public int[] finalDataArray = new int[50];

	public int finalArrayPosition = 0;

	public int readDataIndex;
	public int[] readData = new int[10 + 1];
	public int threshold;

	public int[][] saveData = new int[10][10];

	public int allMemory;
	public int[] memoryLost = new int[10];

	public int length = 1;
	public int countTwenty = 0;

	public int[][] save56 = new int[10][10];
	public int[][] save52 = new int[10][10];
	public int y = 0;

	public int catchCount = 0;

}
