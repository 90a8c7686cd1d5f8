package jewish.bible.in.english.free.gcm;

/**
 * Both methods are called on the main thread from GcmRegistrar.
 */
public interface RegistrationCallback {
	//s is the Device ID GCM assigned
	public void onSuccess(String s);
	
	//s would be error message
	public void onError(String s);
}
