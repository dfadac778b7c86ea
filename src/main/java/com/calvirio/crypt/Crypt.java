package com.calvirio.crypt;

/**
 * A code codec: encode turns the plain "r,freq,d1,d2,…" list into the stored form and decode turns
 * it back. init and setFlag pass codec-specific settings (AdvCompressCrypt takes its bit values).
 */
public interface Crypt {

	void init(Object obj);

	String encode(String code);

	String decode(String enCode);

	void setFlag(String flag);
}
