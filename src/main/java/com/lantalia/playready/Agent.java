package com.lantalia.playready;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.lantalia.mediaplayer.Configuration;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The base class for operations such as regisration or issuing license reqeusts.
 * And it supports deleting registration data, license data or all media data from devices.
 * 
 * <h3>Life Cycle</h3>
 * 
 * <p>Device registration must be performed using the static and synchronized {@link #setup} call before any other use of agent.
 * Temporary memory clean up is performed at {@link #deinit} call by application need;
 * 
 */
public class Agent
{

    public static final int FLAG_DELETESTORE_HDS = 0x0001;
    public static final int FLAG_DELETESTORE_PRCS = 0x1000;

    private static final String TAG = "Agent";

    /**
     * Hex form of the 16-byte device id, cached by the first setup.
     */
    private static String sDeviceId = null;

    /**
     * Not read or written by any Java code in this class.
     */
    private long mNativeInstance;

    /**
     * <p>
     * Constructs a Agent.
     * </p>
     * 
     * @deprecated
     * <p>
     * It was deprecated.  Agents is responsible for working during playing the media content.
     * and is not accessed by applications directly.
     * </p>
     */
    @Deprecated
    public Agent()
    {
        LibraryLoader.checkStatus();
        
        Log.w(TAG, "The constructor of Agent has been deprecated.");
        _native_setup();
    }
    
    /**
     * The boolean only gives this constructor a distinct signature from the deprecated public one,
     * which logs a warning. The argument is never read.
     */
    private Agent(boolean isHidden) {
        LibraryLoader.checkStatus();

        _native_setup();
    }
    
    /**
     * Each call returns a new hidden instance. Callers take the process lock first and deinit it
     * before unlocking.
     */
    private static Agent getInstance() {
        LibraryLoader.checkStatus();
    	return new Agent(true);
    }

    /**
     * Setup the device
     * 
     * <p>
     * To perform the operation of PlayReady, devices must be completed device registration with Microsoft
     * PlayReady server.
     * </p>
     * <p>
     * Calling this method is shared by all instance of Agent derived classes.
     * that is,
     * <ul>
     *    <li>calling this method one of instances is only necessary
     *   <li>calling this method is synchronized with Microsoft PlayReady server to proceed in order.
     * </ul>
     * 
     * @param context The <code>Context</code> under which the caller is running.
     * @throws NullPointerException if context is null.
     */
    public static void setup(final Context context) throws IOException
    {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        setupInternal(context, getDefaultDrmPath(context), null);
    }
    
    /**
     * Setup the device with default directories.
     * 
     * <p>
     * Same as {@link #setup(Context)}
     * </p>
     * 
     * @param context The <code>Context</code> under which the caller is running.
     * @param listener after {@link #setup(Context, SetupListener)} completed, the listener will be called and can
     *  check the completion of execution.
     * @throws NullPointerException if context is null.
     * 
     * @deprecated Use {@link #setup(Context)} instead.
     */
    @Deprecated
    public static void setup(final Context context, final SetupListener listener) throws IOException
    {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        setupInternal(context, getDefaultDrmPath(context), listener);
    }

    /**
     * Setup thd device
     * 
     * <p>{@link #setup(Context)} also can applt the specified path.
     * 
     * @param context The <code>Context</code> under which the caller is running.
     * @param path string to use as the PlayReady data location.
     * must be an absolute path.
     * @throws NullPointerException when the supplied path is null.
     */
    public static void setup(final Context context, final String path) throws IOException
    {
        // No null check here: setupInternal rejects a null context, and a null path fails in new
        // File(path).
        setupInternal(context, path, null);
    }

    /**
     * Setup the device
     * <p>
     * The behavior is the same with {@link #setup(Context, String)}.
     * <p>
     * @param context The <code>Context</code> under which the caller is running.
     * @param path string to use as the PlayReady data location.
     * must be an absolute path.
     * @throws NullPointerException when the supplied path is null.
     * @param listener after {@link #setup(Context, String, SetupListener)} completed, the listener will be 
     * called and can check the completion of execution.
     * 
     * @deprecated It is only used for testing. use {@link #setup(Context, String)} instead.     
     */
    @Deprecated
    public static void setup(final Context context, final String path, final SetupListener listener)
    throws IOException
    {
        setupInternal(context, path, listener);
    }
        
    /**
     * Guards the one-time device setup. It is read and set under the native lock, and set only
     * once setup has succeeded.
     */
    static boolean mSetupCalled = false;
        
    /**
     * All setup overloads end here. The native library is loaded before lock(), because lock()
     * itself is a native call. Under the lock, the first call creates the data directory, caches
     * the hex device id, initializes the native store with the 16-byte id, and registers the
     * device if needed. The listener is called while the lock is still held. Without a listener,
     * an IOException goes to the caller.
     */
    public static void setupInternal(final Context context, final String path, final SetupListener listener)
    throws IOException
    {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        
        LibraryLoader.loadLibrary(context);
        
       	Agent.lock();
       	try {
       	    if (!mSetupCalled ) {
                checkAndCreatePath(path);
                final byte[] deviceId = getRawDeviceId(context);
                sDeviceId = getDeviceId(context);
                _setup(path, deviceId);
                DeviceRegistrator.getInstance().registerIfNecessary(context, path);
                mSetupCalled = true;
       	    }
	        if (listener != null) {
	            listener.onSetupDone(null);
	        }
		}
		catch(final IOException e) {
			if (listener != null) {
			    listener.onSetupDone(e);
			} else {
			    throw e;
			}
		}
		catch(final IllegalArgumentException e) {
		    if (listener != null) {
		        listener.onSetupDone(e);
		    }
		}
		catch(final Throwable e) {
		    // other failures still notify the listener, then propagate
		    if (listener != null) {
		        listener.onSetupDone(e instanceof Exception ? (Exception) e : new Exception(e));
		    }
		    // Only unchecked exceptions and errors can reach this catch, so the precise rethrow
		    // needs no throws clause.
		    throw e;
		}
		finally {
       	    Agent.unlock();
		}
    }

    /**
     * Device id bytes come from ANDROID_ID, normalized, hex-decoded and fitted into exactly 16
     * bytes. A 16-hex-char id gives 8 bytes, copied to indices 8..15 with 0..7 left zero. "abc"
     * becomes "0abc", giving 0x0a, 0xbc at indices 14 and 15. A 40-char id gives 20 bytes and
     * keeps bytes 4..19. The result is always 16 bytes long.
     */
    private static byte[] getRawDeviceId(final Context context)
    {
        /* 'Settings.Secure.ANDROID_ID' is used as the device id.
         * It is decoded from hex and fitted into 16 bytes:
         * shorter values are right-aligned, longer ones keep their last 16 bytes.
         */
        final byte[] deviceId = Utils.Base16.decode(normalizeDeviceId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)));
        final byte[] deviceID16 = new byte[16];

        if (deviceId.length <= 16) {
            System.arraycopy(deviceId, 0, deviceID16, 16 - deviceId.length, deviceId.length);
        }
        else {
            System.arraycopy(deviceId, deviceId.length - 16, deviceID16, 0, 16);
        }
        return deviceID16;
    }

    /*
     * magic conversion
     * 
     * 1). eliminate '-'
     * 2-1). leave intact, if length is even
     * 2-2). added '0' to the first, if length is odd
     * */
    private static String normalizeDeviceId(final String deviceId)
    {
        String normalizedDeviceId = deviceId;
        if (deviceId.contains("-")) {
            Log.i(TAG, "custom android id " + deviceId);
            normalizedDeviceId = deviceId.replaceAll("-", "");
        }

        if ((normalizedDeviceId.length() % 2) == 1) {
            normalizedDeviceId = "0" + normalizedDeviceId;
        }
        return normalizedDeviceId;
    }
    
    /**
     * Get the device ID. 
     * 
     * <p>The device ID is modified from Settings.Secure.ANDROID_ID 16 byte form
     * changed to HEX string.
     * Agent uses the device id to identify the device from PlayReady domain or license server
     * </p>
     * 
     * @param context The <code>Context</code> under which the caller is running.
     * @return The device id as hex string
     */
    public static String getDeviceId(final Context context) {
    	// Always the hex form of the 16-byte id, so the same ANDROID_ID always yields the same
    	// string.
    	return Utils.Base16.encode(getRawDeviceId(context));
    }

    private static boolean isSetup()
    {
        return _isSetup();
    }
        
    /**
     * mkdir creates only the last path element, so the parent must already exist. An existing
     * non-directory at the path, or a directory that cannot be made, is an IOException. Disk reads
     * are allowed on the calling thread because setup may run on the main thread under StrictMode.
     */
    @SuppressLint("NewApi")
    private static void checkAndCreatePath(final String path) throws IOException
    {
        StrictMode.allowThreadDiskReads();
        final File d = new File(path);
        if (!d.exists())
        {
            if (!d.mkdir()) throw new IOException("IOException: cannot create " + d.getPath());
        }
        else if (!d.isDirectory())
        {
            throw new IOException("IOException: " + d.getPath() + "is not a directory");
        }
    }
    
    
    /** @deprecated The implementation has been run in Life Cycle. */
    @Deprecated
    public void init()
    {
        LibraryLoader.checkStatus();
        
        _init();
    }
 
    private boolean isInitialized()
    {
        LibraryLoader.checkStatus();
        
        return _isInitialized();
    }
    
    /** @deprecated The implementation has been run in Life Cycle. */
    @Deprecated
    public void deinit()
    {
        LibraryLoader.checkStatus();
        
        _deinit();
    }

    @Deprecated
    public void setContentProperty(final String uri)
    {
        LibraryLoader.checkStatus();
        
        if (!uri.startsWith("file://")) {
            setMediaProperty(Base64.decode(uri, 0));
        }
    }
    
    /** @deprecated At DRM Protected, MediaPlayer sets this value automatically */
    @Deprecated
    public void setMediaProperty(final Decoder wrmHeader)
    {
        LibraryLoader.checkStatus();
        
        _setContentProperty(wrmHeader);
    }
    
    /** @deprecated At DRM Protected, MediaPlayer sets this value automatically */
    @Deprecated
    public void setMediaProperty(final ProtectionData protectionData)
    {
        LibraryLoader.checkStatus();
        
        if (protectionData == null) {
            throw new NullPointerException("protectionData is null");
        }
        
        // Dispatch is by concrete type. Any other ProtectionData is only logged, so the content
        // property stays unset.
        if (protectionData instanceof PlayReadyProtectionData) {
            _setContentPropertyWrmHeader(protectionData.getData());
        }
        else if (protectionData instanceof PlayReadyKeyId) {
            _setContentPropertyKeyId(protectionData.getData());
        }
        else {
            Log.e(TAG, "unsupported protection data " + protectionData.toString());
        }
    }
    
    @Deprecated
    private void setMediaProperty(final byte[] wrmHeader)
    {
        _setContentPropertyWrmHeader(wrmHeader);
    }

    @Deprecated
    public void bindLicense(final Decoder wrmHeader)
    {
        LibraryLoader.checkStatus();
        
        _bindLicense(wrmHeader);
    }
    
    @Deprecated
    public void bindTest()
    {
        LibraryLoader.checkStatus();
        
        _bindTest();
    }

    @Deprecated
    public void commit()
    {
        LibraryLoader.checkStatus();
        
        _commit();
    }

    @Deprecated
    public void acquireLicense(final String licServerUrl, final String httpParameter, final String challengeCustomData)
    throws IOException
    {
        LibraryLoader.checkStatus();
        
        // Order matters: build the challenge, post it, process the response, query the ack
        // requirement, then clear the session state.
        _processLicenseAcqResponse(HttpClient.doTransaction(licServerUrl, null, httpParameter, _generateLicenseAcqRequest(challengeCustomData)));
        _needsLicenseAcqAck();
        _clearLicenseAcqSession();
    }

    private static enum PlayerType {
        MediaPlayer,
        AudioPlayer,
        Unknown,
        NotTested
    };
     
    /**
     * NotTested is the "not resolved yet" sentinel that whatPlayerBound replaces.
     */
    private static PlayerType mPlayerType = PlayerType.NotTested;
    
    /**
     * Resolved once per process. The value is set to Unknown before the lookup, so a missing or
     * unrecognized host is not looked up again. Only the simple class name is compared.
     */
    private static PlayerType whatPlayerBound() {
        if (mPlayerType == PlayerType.NotTested) {
            synchronized (LibraryLoader.class) {
                if (mPlayerType == PlayerType.NotTested) {
                    mPlayerType = PlayerType.Unknown;
                    
                    Class<?> clazz = getHostPlayerClass();
                    if (clazz != null) {
                        final String name = clazz.getSimpleName();
                        if (name.equals("MediaPlayer")) {
                            mPlayerType = PlayerType.MediaPlayer;
                        }
                        else if (name.equals("AudioPlayer")) {
                            mPlayerType = PlayerType.AudioPlayer;
                        }
                    }
                }
            }
        }
        return mPlayerType;
    }
    
    /**
     * Lookup order is significant; see getHostPlayerClass.
     */
    private static final String[] classNames = {
        "com.lantalia.mediaplayer.MediaPlayer",
        "com.lantalia.audioplayer.AudioPlayer",
    };
    
    /**
     * Candidates are tried in order and the first loadable one wins, so MediaPlayer is chosen when
     * both classes exist. Returns null when neither is present.
     */
    private static Class<?> getHostPlayerClass()
    {
        Class<?> playerClass = null;
        for (int i = 0; i < classNames.length; ++i)
        {
            try
            {
                playerClass = Class.forName(classNames[i]);
                break;
            }
            catch (ClassNotFoundException e)
            {
                // not present, try the next candidate
            }
        }
        return playerClass;
    }
    
    /**
     * Returns null if the host class lacks the method. If no host player class is present at all,
     * an UnsatisfiedLinkError reaches the caller.
     */
    private static Method getGetProtectionDataMethod() {
        Method method = null;
        
        try {
            final Class<?> clazz = getHostPlayerClass();
            if (clazz != null) {
                method  = clazz.getMethod("getProtectionData", new Class<?>[] {String.class, String.class});
            }
            else {
                throw new UnsatisfiedLinkError("Player is not found");
            }

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        
        return method;
    }
    
    /**
     * Calls the host player's static getProtectionData(String, String) through reflection, with a
     * null receiver. It returns null when the call cannot be made or fails for an unlisted reason.
     * IOException, DrmException and IllegalArgumentException thrown by the target are unwrapped
     * and rethrown as themselves.
     */
    static ProtectionData getProtectionData(final String schemeId, final String uri) throws DrmException, IOException {
        ProtectionData data = null;

        final Method getProtectionData = getGetProtectionDataMethod();
        if (getProtectionData != null) {
            
            try {
                data = (ProtectionData) getProtectionData.invoke(null, new Object[] {schemeId, uri});
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                
                final Throwable cause = e.getCause();
                if (cause != null) {
                    if (cause instanceof IOException) {
                        throw (IOException) cause;
                    }
                    else if (cause instanceof DrmException) {
                        throw (DrmException) cause;
                    }
                    else if (cause instanceof IllegalArgumentException) {
                        throw (IllegalArgumentException) cause;
                    }
                }
                
                Log.e(TAG, "failed to invoke getProtectionData");
            }
        }

        return data;
    }
    
    /**
     * Gets license information for the supplied URI.
     * 
     *
     * @deprecated Use the alternative getLicense
     * 
     * @param uri The URI to be probed.
     * @return A object to <code>MediaLicense</code> containing the URI license data
     * @throws DrmException if this operation is failed by DRM problem 
     * @throws IOException if the source URI is not found. 
     */
    
    @Deprecated
    public static List<MediaLicense> getLicenseInfo(final String uri)
    throws DrmException, IOException
    {
        LibraryLoader.checkStatus();
        
        return getLicenses(uri);
    }
    
    /**
     * Gets license information for the supplied URI.
     * 
     * @param uri The URI to be probed.
     * @return A object to <code>MediaLicense</code> containing the URI license data
     * @throws DrmException if this operation is failed by DRM problem 
     * @throws IOException if the source URI is not found.
     */
    @Deprecated
    public static List<MediaLicense> getLicenses(final String uri)
    throws DrmException, IOException
    {
        LibraryLoader.checkStatus();
        
        Log.w(TAG, "This method was deprecated.  Call Agent.getLicenses(" +
              (whatPlayerBound() == PlayerType.AudioPlayer ? "AudioPlayer" : "MediaPlayer") +
              ".getProtectionData(ProtectionData.SCHEME_PLAYREADY, uri)) instead");
        
        // The scheme id "PlayReady" is passed as-is. An IllegalArgumentException from the host
        // counts as content without protection data and yields an empty list, while IOException
        // and DrmException propagate.
        ProtectionData protectionData = null;
        try {
            protectionData = Agent.getProtectionData("PlayReady", uri);
        }
        catch(IllegalArgumentException e) {
            // treated as content without protection data
        }
        
        return (protectionData == null ? new ArrayList<MediaLicense>() : Agent.getLicenses(protectionData)); 
    }
    
    /**
     * Gets license information for the supplied ProtectionData
     * 
     * @param protectionData a object to <code>ProtectionData</code>
     * @return A object to <code>MediaLicense</code> containing the URI license data
     */
    public static List<MediaLicense> getLicenses(final ProtectionData protectionData) throws DrmException, IOException {
        LibraryLoader.checkStatus();
        
        List<MediaLicense> licenseInfo;
        
        if (protectionData == null) {
            licenseInfo = new ArrayList<MediaLicense>();
        }
        else
        {
            Agent agent = null;
            try
            {
                Agent.lock();
                
                agent = Agent.getInstance();
                
                agent.init();
                agent.setMediaProperty(protectionData);
                // An AudioPlayer host uses the legacy native query with search enabled. Every
                // other host, including Unknown, uses the current query.
                if (whatPlayerBound() != PlayerType.AudioPlayer) {
                    licenseInfo = agent.getLicenses();
                }
                else {
                    licenseInfo = agent.getLicensesLegacy(true);
                }
            }
            finally
            {
                if (agent != null) {
                    agent.deinit();
                }
                Agent.unlock();
            }
        }
        
        return licenseInfo;
    }

    /**
     * Gets license information for the supplied PlayReady KeyId
     * 
     * @param keyId kid for the licenses to select.
     * @return A object to <code>MediaLicense</code> containing the URI license data
     */
    public static List<MediaLicense> getLicenses(final byte[] keyId) throws DrmException, IOException {
        LibraryLoader.checkStatus();
        
        if (keyId == null) {
            throw new NullPointerException("keyId is null");
        }
        
        return getLicenses(ProtectionData.fromPlayReadyKeyId(keyId));
    }
    
	/**
     * Gets all license information from current store.
     *  
     * @return A object to <code>MediaLicense</code> containing the URI license data
     */
    public static List<MediaLicense> getAllLicenses() {
        LibraryLoader.checkStatus();
        
        Agent agent = null;
        try
        {
            Agent.lock();
            
            agent = Agent.getInstance();
            
            agent.init();
            // The legacy query with search disabled returns every license in the store, not just
            // those matching a content property.
            return agent.getLicensesLegacy(false);
        }
        finally
        {
            if (agent != null) {
                agent.deinit();
            }
            Agent.unlock();
        }
        
    }
    
    /**
     * Gets license information for the supplied URI. You must call <code>commit</code> first to initialize the license information.
     * 
     * @deprecated the returned object doesn't have their license data.
     * <p>
     * This method returns meaningless object.
     * </p>
     * <p>
     * To get real license information, use <code>Agent.getLicense</code>.
     * </p>
     * 
     * @return a list of object to <code>MediaLicense</code> containing the URI license data
     */
    @Deprecated
    public List<MediaLicense> getLicenseInfo()
    {
        LibraryLoader.checkStatus();
        
        return getLicenses();
    }

    /**
     * A null native result gives an empty list. Every element must be a String, since any other
     * type fails the cast with ClassCastException.
     */
    private List<MediaLicense> getLicensesLegacy(boolean hasPrCacheData)
    {
        final Object[] data = _getLicenseInfoLegacy(hasPrCacheData);
        final List<MediaLicense> licenseInfo = new ArrayList<MediaLicense>();
        
        if (data != null)
        {
            for (int i = 0; i < data.length; ++i) {
                final String info = (String) data[i];
                licenseInfo.add(new MediaLicense(info));
            }
        }
    
        return licenseInfo;
    }
    
    private List<MediaLicense> getLicenses()
    {
        final Object[] data = _getLicenseInfo();
        final List<MediaLicense> licenseInfo = new ArrayList<MediaLicense>();

        if (data != null)
        {
            for (int i = 0; i < data.length; ++i) {
                final String info = (String) data[i];
                licenseInfo.add(new MediaLicense(info));
            }
        }

        return licenseInfo;
    }

    /**
     * Show domain that stored on the devices.
     * 
     * @return List of Domain objects.
     */
    public static List<Domain> getStoredDomains()
    {
        LibraryLoader.checkStatus();
        
        Agent agent = null;
        try 
        {
            Agent.lock();
            
            agent = Agent.getInstance();
            agent.init();
            return agent.getDomains();
        }
        finally
        {
            if (agent != null) {
                agent.deinit();
            }
            Agent.unlock();
        }
    }
    
    private List<Domain> getDomains()
    {
        final Object[] data = _getDomainInfo();
        final List<Domain> domainsInfo = new ArrayList<Domain>();

        if (data != null)
        {
            for (int i = 0; i < data.length; ++i) {
                final String info = (String) data[i];
                domainsInfo.add(new Domain(info));
            }
        }

        return domainsInfo;
    }
    
    /**
     * Delete a specific license.
     * @deprecated
     * <p>This method was deprecated.
     * <p>instead, use static method {@link #deleteLicenses(MediaLicense licenses)}
     */
    @Deprecated
    public void deleteLicense()
    {
        // Acts on the content property already set on this instance, under the process lock.
        LibraryLoader.checkStatus();
        
        try
        {
        	lock();
        	_deleteLicense();
        }
        finally
        {
            unlock();
        }
    }

    /**
     * Delete all specific licenses.
     * @deprecated 
     * <p>
     * This method was deprecated.
     * <p>
     * instaed, use static method {@link #deleteLicenses(MediaLicense licenses)}
     */
    @Deprecated
    public void deleteLicenses()
    {
        LibraryLoader.checkStatus();
        
        try
        {
        	lock();
        	_deleteLicense();
        }
        finally
        {
            unlock();
        }
    }
    
    /**
     * Delete a specified license
     * 
     * @param license to be deleted
     * @throws NullPointerException when the license is null
     */
    public static void deleteLicenses(MediaLicense license)
    {
    	if (license == null) {
    		throw new NullPointerException();
    	}
    	
    	deleteLicenses(license.getKeyId());
    }
    
    /**
     * Delete the licenses associated with supplied Guid
     * 
     * @param id kid for the licenses to be deleted
     */
    public static void deleteLicenses(Guid id)
    {
        if (id == null) {
            throw new NullPointerException();
        }
        
        deleteLicenses(id.toByteArray());
    }

    /**
     * Delete the licenses associated with supplied Based64 of Guid
     * 
     * @param keyIdToBase64 kid for the licenses to be deleted
     */
    static void deleteLicenses(String keyIdToBase64)
    {
        if (keyIdToBase64 == null) {
            throw new NullPointerException();
        }
        deleteLicenses(Base64.decode(keyIdToBase64, 0));
    }
    
    /**
     * Delete a specific license.
     * 
     * @param keyId kid for the licenses to be deleted
     */
    private static void deleteLicenses(byte[] keyId)
    {
        LibraryLoader.checkStatus();

        Agent agent = null;
        try 
        {
            Agent.lock();
            
            agent = Agent.getInstance();
            agent.init();
            // Runs on a freshly initialized instance, so only the key id selects what is deleted.
            agent._deleteLicense(keyId);
        }
        finally
        {
            if (agent != null) {
                agent.deinit();
            }
            Agent.unlock();
        }

        
    }
    
    /**
     * Delete a specified license
     * 
     * @param mediaLicense to be deleted
     * @see MediaLicense
     * @deprecated use {@link #deleteLicenses(MediaLicense mediaLicene)} instead.
     * @throws NullPointerException when the mediaLicense is null
     */
    @Deprecated
    public static void deleteLicense(MediaLicense mediaLicense)
    {
        if (mediaLicense == null) {
            throw new NullPointerException();
        }
        
        deleteLicenses(mediaLicense.getKeyId());
    }

    /**
     * Get the current system time.
     * 
     * @return unixtime
     */
    public static int getSystemTime()
    {
        LibraryLoader.checkStatus();
        
        return _getSystemTime();
    }

    /**
     * Cleanup expired licenses
     * 
     * @deprecated 
     * <p>
     * This method is deprecated.
     * <p>
     * use {@link #cleanupExpiredLicenses} instead.
     */
    @Deprecated
    public void cleanup()
    {
        LibraryLoader.checkStatus();
        
        try
        {
        	lock();
            _cleanupExpiredLicenses();
        }
        finally
        {
            unlock();
        }
    }

    /**
     * Cleanup expired licenses
     */
    public static void cleanupExpiredLicenses() throws DrmException
    {
        LibraryLoader.checkStatus();
        
        Agent agent = null;
        try
        {
        	Agent.lock();
            agent = Agent.getInstance();
            agent.init();
            agent._cleanupExpiredLicenses();
        }
        finally {
            if (agent != null) {
                agent.deinit();
            }
            Agent.unlock();
        }
    }
    
    public static void deleteStoreFile() {
        LibraryLoader.checkStatus();
        
        try
        {
            lock();
            _deleteStoreFile();
        }
        finally
        {
            unlock();
        }
    }

    /**
     * Delete a store file.
     * @param mode file type
     */
    public static void deleteStoreFile(int mode) {
        LibraryLoader.checkStatus();
       
        try {
            lock();
            _deleteStoreFile(mode);
        } finally {
            unlock();
        }
    }
    
    /**
     * Returns runtime library info.
     * 
     * @return A key value pair describing the current PlayReady DRM runtime.
     */
    public static String getData(final String key) {
        LibraryLoader.checkStatus();
        
        return _getData(key);
    }

    /**
     * For example, a files dir of "/data/data/app/files" gives "/data/data/app/files/.drm".
     */
    private static String getDefaultDrmPath(Context context) {
       return context.getFilesDir().getAbsoluteFile()+"/.drm";
    }
    
    /**
     * The first error code always calls for acquisition. The second depends on the configuration
     * key "playready.bind.acquireLicenseOnExpired", which defaults to true. Every other code
     * returns false.
     */
    private static boolean isLicenseAcquisitionNeeded(final DrmError e) {
        boolean needed = false;
        switch(e.getErrorCode()) {
            case -2147172333:
                needed = true;
                break;
                
            case -2147172343:
                needed = Configuration.getInstance().getBool("playready.bind.acquireLicenseOnExpired", true);
                break;
        }
        
        return needed;
    }
    
    /**
     * Generate a license request message.
     *  
     * @param contentUri The URI of the content.
     * @param challengeCustomData The CDATA block of the challenge.
     */
    
    @Deprecated
    public static byte[] generateLicenseRequestMessage(final String contentUri, final String challengeCustomData) 
    throws DrmException, IOException {
        LibraryLoader.checkStatus();
        Log.w(TAG, "This method was deprecated.  Call generateLicenseRequestMessage(" +
                (whatPlayerBound() == PlayerType.AudioPlayer ? "AudioPlayer" : "MediaPlayer") +
                ".getProtectionData(ProtectionData.SCHEME_PLAYREADY, uri)) instead.");

        
        // Unlike getLicenses(String), missing protection data here, including an
        // IllegalArgumentException from the host, ends in IllegalArgumentException rather than an
        // empty result.
        ProtectionData protectionData = null;
        try {
            protectionData = Agent.getProtectionData("PlayReady", contentUri);
        }
        catch(IllegalArgumentException e) {
            // treated as content without protection data
        }
        
        if (protectionData != null) {
            return generateLicenseRequestMessage(protectionData, challengeCustomData);
        }
        else {
            throw new IllegalArgumentException("not a DRM content");
        }
    }

    /**
     * Generate a license request message.
     *  
     * @param protectionData The protection data.
     * @param challengeCustomData The CDATA block of the challenge.
     */
    public static byte[] generateLicenseRequestMessage(final ProtectionData protectionData, final String challengeCustomData) {
        LibraryLoader.checkStatus();

        Agent agent = null;
        try
        {
            Agent.lock();
            
            agent = Agent.getInstance();
            
            agent.init();
            agent.setMediaProperty(protectionData);
            return agent._generateLicenseAcqRequest(challengeCustomData);
        }
        finally
        {
            if (agent != null) {
                agent.deinit();
            }
            Agent.unlock();
        }
    }
    
    /**
     * Process a license response message.
     *  
     * @param response license response byte array
     */
    public static void processLicenseResponseMessage(final byte[] response) {
        LibraryLoader.checkStatus();
        
        // Checked before locking, so a null response never takes the lock.
        if (response == null) {
            throw new NullPointerException("response is null");
        }
        
        Agent agent = null;
        try
        {
            Agent.lock();
            
            agent = Agent.getInstance();
            
            agent.init();
            agent._processLicenseAcqResponse(response);
        }
        finally
        {
            if (agent != null) {
                agent.deinit();
            }
            Agent.unlock();
        }
    }
    
    /**
     * Generate a join domain request message.
     *  
     * @param domain The domain object.
     * @param licServerUrl The license server URL.
     * @param challengeCustomData The CDATA block of the challenge.
     */
    public static byte[]generateJoinDomainRequest(final Domain domain, final String licServerUrl, final String challengeCustomData) {
        LibraryLoader.checkStatus();

        Agent agent = null;
        try
        {
            Agent.lock();
            
            agent = Agent.getInstance();
            
            agent.init();
            // A null domain throws NullPointerException after the lock is taken, and the finally
            // block still unlocks. Missing service or account ids are passed as null. The server
            // URL goes into the native requestId parameter.
            return agent._generateJoinDomainRequest(domain.getServiceId() != null ? domain.getServiceId().toByteArray() : null, domain.getAccountId() != null ? domain.getAccountId().toByteArray() : null, licServerUrl, challengeCustomData);
        }
        finally
        {
            if (agent != null) {
                agent.deinit();
            }
            Agent.unlock();
        }
    }

    /**
     * Process a join domain response message.
     *  
     * @param response domain join response byte array
     */
    public static void processJoinDomainResponse(final byte[] response) {
        LibraryLoader.checkStatus();
        
        Agent agent = null;
        try
        {
            Agent.lock();
            
            agent = Agent.getInstance();
            
            agent.init();
            agent._processJoinDomainResponse(response);
        }
        finally
        {
            if (agent != null) {
                agent.deinit();
            }
            Agent.unlock();
        }
    }
       
    /**
     * Generate a leave domain request message.
     *  
     * @param domain The domain object.
     * @param challengeCustomData The CDATA block of the challenge.
     */
    public static byte[] generateLeaveDomainRequest(final Domain domain, final String challengeCustomData) {
        LibraryLoader.checkStatus();

        Agent agent = null;
        try
        {
            Agent.lock();
            
            agent = Agent.getInstance();
            
            agent.init();
            // The third native parameter, named requestId, receives challengeCustomData here.
            return agent._generateLeaveDomainRequest(domain.getServiceId() != null ? domain.getServiceId().toByteArray() : null, domain.getAccountId() != null ? domain.getAccountId().toByteArray() : null, challengeCustomData);
        }
        finally
        {
            if (agent != null) {
                agent.deinit();
            }
            Agent.unlock();
        }
    }

    /**
     * Process a leave domain response message.
     *  
     * @param response domain leave response byte array
     */
    public static void processLeaveDomainResponse(final byte[] response) {
        LibraryLoader.checkStatus();
        
        Agent agent = null;
        try
        {
            Agent.lock();
            
            agent = Agent.getInstance();
            
            agent.init();
            agent._processLeaveDomainResponse(response);
        }
        finally
        {
            if (agent != null) {
                agent.deinit();
            }
            Agent.unlock();
        }
    }
    
    private static String getCallerMethodName()
    {
        // Index 2 is taken to be the frame that called this method.
        return Thread.currentThread().getStackTrace()[2].getMethodName();
    }
    
    /**
     * Locks the agent object for each process.
     * </p>
     * @hide
     */
	public static void lock() {
		_lock();
	}
	
    /**
     * Unlocks the agent object for each process.
     * </p>
     * @hide
     */
	public static void unlock()
	{
		_unlock();
	}


    private static native void _setup(String path, byte[] deviceId);
    private static native boolean _isSetup();
    private static native void _release();
    private native void _init();
    private native boolean _isInitialized();
    private native void _deinit();
    private native void _setContentProperty(Decoder wrmHeader);
    private native void _setContentPropertyWrmHeader(byte[] wrmHeader);
    private native void _setContentPropertyKeyId(byte[] keyId);
    private native void _bindLicense(Decoder wrmHeader);
    private native void _commit();
    private native boolean _needsLicenseAcqAck();
    private native byte[] _generateLicenseAcqRequest(final String challengeCustomData);
    private native void _processLicenseAcqResponse(final byte[] response);
    private native byte[] _generateLicenseAcqAckRequest();
    private native void _processLicenseAcqAckResponse(final byte[] response);
    private native Object[] _getLicenseInfo();
    private native Object[] _getLicenseInfoLegacy(final boolean search);
    private native Object[] _getDomainInfo();
    private native void _deleteLicense();
    private native void _deleteLicense(byte[] keyId);
    private native void _cleanupExpiredLicenses();
    private static native int _getSystemTime();
    private static native String _getData(final String key);
    private native byte[] _generateJoinDomainRequest(byte[] serviceId, byte[] accountId, String requestId, String challengeCustomData);
    private native void _processJoinDomainResponse(final byte[] response);
    private native byte[] _generateLeaveDomainRequest(byte[] serviceId, byte[] accountId, String requestId);
    private native void _processLeaveDomainResponse(final byte[] response);
    private native void _bindTest();
    private static native boolean _isStorageInitialized();
    private native void _clearLicenseAcqSession();
    private static native void _lock();
    private static native void _unlock();
    private static native void	_deleteStoreFile();
    private static native void	_deleteStoreFile(int mode);
    

    private static final native void _native_init();
    private native void _native_setup();
    private native void _native_release();
}
