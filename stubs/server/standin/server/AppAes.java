// Part of the stand-in for the app's servers: uploaded key codes arrive encrypted with the app's
// own AES.aesEncrypt2; the stand-in reads them back with the app's AES.aesDecrypt2.
package standin.server;

import java.lang.reflect.Method;
import java.util.Base64;

final class AppAes {

	private AppAes() {
	}

	/** The plain code, or the text unchanged when it is not the app's encryption. */
	static String decrypt(String text) {
		try {
			Method m = Class.forName("com.zalsatec.ykds.ctrl.utils.AES").getMethod("aesDecrypt2", byte[].class);
			Object plain = m.invoke(null, (Object) Base64.getMimeDecoder().decode(text));
			if (plain instanceof String && ((String) plain).trim().matches("[0-9A-Za-z,]+")) {
				return ((String) plain).trim();
			}
		} catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
			// not encrypted by the app
		}
		return text;
	}
}
