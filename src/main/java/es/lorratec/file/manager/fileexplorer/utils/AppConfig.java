/*
 * Application subclass that holds process-wide objects and sets them up at launch.
 * attachBaseContext runs first: it builds Preferences from the base context, and if a language is
 * saved it wraps that context in the chosen locale before resources are read. onCreate then
 * publishes the instance, rebuilds Preferences on the application itself and creates the shared
 * helpers and Firebase. It also opens a billing connection whose result is stored as the
 * IS_PREMIUM preference. Other code reaches these through the static getInstance and
 * getPreferences.
 */
package es.lorratec.file.manager.fileexplorer.utils;

import android.content.Context;
import android.text.TextUtils;

import com.renmerel.adengine.application.ServerApplication;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

import helpers.GlideRequestOptions;
import app.storage.IconLoader;
import helpers.LocaleHelper;
import app.storage.StorageUtils;

import billing.BillingManager;

import cache.CacheManager;

import com.android.billingclient.api.BillingClientStateListener;

import java.util.ArrayList;
import java.util.Locale;

import state.AppState;

import data.DataManager;
import data.Preferences;

import operations.FileOperationHelper;

import smb.SmbConnection;

import app.history.HistoryStore;

public class AppConfig extends ServerApplication {

    public static final String TAG = AppConfig.class.getSimpleName();
    /**
     * These statics are filled in attachBaseContext, which runs before onCreate and before
     * getInstance returns anything.
     */
    public static LocaleHelper localeHelper;
    public static String language;
    public static Preferences preferences;
    private static AppConfig instance;
    public DataManager dataManager;
    public ArrayList<String> entries;
    public String selectedName;
    GlideRequestOptions glideOptions;
    private AppState appState;
    private FileOperationHelper fileOperationHelper;
    private IconLoader iconLoader;
    private CacheManager cacheManager = null;

    public AppConfig() {

    }

    /**
     * Returns the object set in onCreate, or null before onCreate has run.
     */
    public static synchronized AppConfig getInstance() {
        return instance;
    }

    public static Preferences getPreferences() {
        if (preferences == null) {
            preferences = new Preferences(getInstance());
        }
        return preferences;
    }

    @Override
    protected void attachBaseContext(Context base) {
        Context localized;
        // Records the system default language before any saved override is applied.
        language = Locale.getDefault().getLanguage();
        localeHelper = new LocaleHelper(base);
        // Built from base because the application's own context is not usable until
        // super.attachBaseContext returns.
        if (preferences == null) {
            preferences = new Preferences(base);
        }
        String chosenLanguage = getPreferences().getString("language_key", null);
        // A missing or empty language_key keeps the system locale; for example, "es" would make
        // base wrap into a Spanish-locale context.
        if (!TextUtils.isEmpty(chosenLanguage)) {
            localized = localeHelper.setLocale(base, chosenLanguage);
        } else {
            localized = base;
        }
        // The wrapped context becomes the application's base, so its resources resolve in the
        // chosen language.
        super.attachBaseContext(localized);
    }

    /**
     * Adds straight to entries, which is null until onCreate or getEntries creates it.
     */
    public void addEntry(String string) {
        entries.add(string);
    }

    public GlideRequestOptions getGlideOptions() {
        return glideOptions;
    }

    public FileOperationHelper getFileOperationHelper() {
        if (fileOperationHelper == null) {
            fileOperationHelper = new FileOperationHelper();
        }
        return fileOperationHelper;
    }

    /**
     * Lazily creates the list so callers never get null; onCreate normally creates it first.
     */
    public ArrayList<String> getEntries() {
        if (entries == null) {
            entries = new ArrayList<>();
        }
        return entries;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    /**
     * Records an opened path in the history that quick access lists.
     */
    public void addToHistory(String path) {
        HistoryStore.getInstance().add(path);
    }

    /**
     * The network share that SMB items belong to; the app is connected to none.
     */
    public SmbConnection getSmbConnection() {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance, which DataManager.create uses below, already returns
        // this.
        instance = this;
        // Replaces the Preferences built from the base context in attachBaseContext.
        preferences = new Preferences(this);
        StorageUtils.applyThemeFromPrefs(getApplicationContext());
        glideOptions = GlideRequestOptions.create(this);
        appState = new AppState(this);
        entries = new ArrayList<>();
        dataManager = DataManager.create(getInstance());
        cacheManager = new CacheManager(getApplicationContext());

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        //initialize application wide firebase instance
        FirebaseAuth
                .getInstance(FirebaseApp.initializeApp(this));

        // The connection is asynchronous and the listener runs later. Only an OK setup writes
        // IS_PREMIUM, so a failed setup leaves the previously stored value unchanged.
        BillingManager.getInstance(this).startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    final String productId = "filemanager.fileexplorer.manager_pro";
                    boolean isSubscribed = BillingManager.isUserSubscribed(productId);
                    getPreferences()
                            .putBoolean("IS_PREMIUM", isSubscribed);
                    // Runs only after the new premium value is stored, followed by a reset of
                    // BillingManager.
                    StorageUtils.cachedFlag = null;
                    BillingManager.reset();
                } else {
                    System.out.println("Marlo billing setup failed " + billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });

        iconLoader = new IconLoader(this);
    }

}
