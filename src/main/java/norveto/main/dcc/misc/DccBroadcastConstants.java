/*
 * Intent action and extra-key strings shared by the NFC reading code and its listeners. Each
 * ACTION string names a local broadcast, and the matching EXTRA string is the key its payload is
 * stored under.
 */
package norveto.main.dcc.misc;

public interface DccBroadcastConstants {
    String ACTION_GET_TYVH_CARD = "com.evvavik.dcc.ACTION_GET_TYVH_CARD";
    String EXTRA_TYVH_CARD = "com.evvavik.dcc.EXTRA_TYVH_CARD";

    String ACTION_GET_BPM = "com.evvavik.dcc.ACTION_GET_BPM";
    String EXTRA_BPM = "com.evvavik.dcc.EXTRA_BPM";

    String ACTION_GET_KN = "com.evvavik.dcc.ACTION_GET_BN";
    String EXTRA_KN = "com.evvavik.dcc.EXTRA_BN";

    String ACTION_GET_TMM = "com.evvavik.dcc.ACTION_GET_TMM";
    String EXTRA_TMM = "com.evvavik.dcc.EXTRA_TMM";

    String ACTION_GET_KD = "com.evvavik.dcc.ACTION_GET_KD";
    String EXTRA_KD = "com.evvavik.dcc.EXTRA_KD";
}
