package evvavik.com.nfc;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import devices.nfc.*;
import host.Screen;
import java.io.File;
import java.util.*;
import evvavik.com.mainpage.ProductRef;
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchTest {
	@Test public void t() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out; Screen s = Screen.start();
		s.save(new File("/tmp/kp/0.png"));
		StMeterImage kp = StMeterImage.kp(new St15693Tag(), 1);
		kp.kpReading(1, new GregorianCalendar(2026, 11, 17, 8, 30), 128, 82, 71, false);
		kp.kpReading(1, new GregorianCalendar(2026, 11, 18, 9, 5), 145, 95, 88, true);
		android.content.Intent in = Tags.intent(kp.tag());
		android.nfc.Tag tg = in.getParcelableExtra(android.nfc.NfcAdapter.EXTRA_TAG);
		try { android.nfc.tech.NfcV v = android.nfc.tech.NfcV.get(tg); v.close(); v.connect(); System.out.println("ANS " + Arrays.toString(v.transceive(new byte[]{0x0A,0x2B}))); } catch (Throwable e) { e.printStackTrace(System.out); }
		kp.tag().trace = true;
		try { android.nfc.tech.NfcV v = android.nfc.tech.NfcV.get(tg); v.close(); v.connect(); System.out.println("ANS2 " + Arrays.toString(v.transceive(new byte[]{0x02,0x2B}))); } catch (Throwable e) { e.printStackTrace(System.out); }
		System.out.println("CUSTOM " + Arrays.toString(ST_NFCCommand.SendGetSystemInfoCommandCustom(tg, (evvavik.ou21010518.DataDevice) s.activity.getApplication())));
		s.deliver(in);
		for (int i = 0; i < 100 && ProductRef.isReadNFCV; i++) { Thread.sleep(50); s.idle(); }
		s.frames(5);
		System.out.println("SCREEN " + ProductRef.screen_type + " sel " + ProductRef.select_type + " sys " + ProductRef.Systolic+"/"+ProductRef.Diastolic+"/"+ProductRef.Pulse + " frames " + kp.tag().frames);
		s.save(new File("/tmp/kp/1.png"));
	}
}
