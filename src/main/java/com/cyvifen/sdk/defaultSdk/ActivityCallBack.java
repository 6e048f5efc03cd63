/*
 * Relays Activity lifecycle events to registered IActivityCallback instances. Each on* method
 * first records its name with ApiStatusManager. It then posts a runnable on a Handler for the
 * calling thread that, 500 ms later, hands the event to every callback in mActivityCallbacks,
 * together with the activity CyvifenSDK returns at that moment. Callbacks are added directly, or
 * by scanning the app's dex file for the first concrete class under com.cyvifen.channel that
 * implements IActivityCallback or extends BaseActivityCallBack. getInstance() creates the shared
 * instance lazily.
 */
package com.cyvifen.sdk.defaultSdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;

import com.cyvifen.ApiStatusManager;
import com.cyvifen.sdk.interfaces.IActivityCallback;
import com.cyvifen.sdk.open.CyvifenLog;
import com.cyvifen.sdk.open.CyvifenSDK;

import dalvik.system.DexFile;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class ActivityCallBack {

    public static final String TAG = "ActivityCallBack";

    /**
     * Callbacks receive events in registration order. The list accepts duplicates, so a callback
     * registered twice receives every event twice.
     */
    public final List<IActivityCallback> mActivityCallbacks = new ArrayList<>();

    public static ActivityCallBack instance;

    /**
     * Takes no lock, so first use is expected from one thread; later calls return the same
     * instance.
     */
    public static ActivityCallBack getInstance() {
        if (instance == null) {
            instance = new ActivityCallBack();
        }
        return instance;
    }

    /** Activity 生命周期，延迟转发给已注册的回调 */
    public void onConfigurationChanged(final Configuration newConfig) {
        ApiStatusManager.getInstance().recordApi("onConfigurationChanged");
        // new Handler() binds to the Looper of the calling thread, so these methods must be called
        // from a thread with a Looper, normally the main thread, or the constructor throws.
        Handler handler = new Handler();
        // The activity is fetched when the runnable runs, 500 ms after the event, so callbacks get
        // whatever activity CyvifenSDK holds at that time rather than at the moment of the call.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (IActivityCallback activityCallback : mActivityCallbacks) {
                    activityCallback.onConfigurationChanged(CyvifenSDK.getInstance().getActivity(), newConfig);
                }
            }
        }, 500);
    }

    public void onCreate() {
        ApiStatusManager.getInstance().recordApi("onCreate");
        Handler handler = new Handler();
        // The callback list is read when the runnable runs, not when it is posted, so a callback
        // registered within the 500 ms delay still receives this onCreate.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (IActivityCallback activityCallback : mActivityCallbacks) {
                    activityCallback.onCreate(CyvifenSDK.getInstance().getActivity());
                }
            }
        }, 500);
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        ApiStatusManager.getInstance().recordApi("onActivityResult");
        Handler handler = new Handler();
        // The request code, result code and Intent are captured as finals and passed through
        // unchanged.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (IActivityCallback activityCallback : mActivityCallbacks) {
                    activityCallback.onActivityResult(CyvifenSDK.getInstance().getActivity(), requestCode, resultCode, data);
                }
            }
        }, 500);
    }

    public void onDestroy() {
        ApiStatusManager.getInstance().recordApi("onDestroy");
        Handler handler = new Handler();
        // The destroy event is also delivered 500 ms late, so callbacks run after the platform's
        // own onDestroy has returned.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (IActivityCallback activityCallback : mActivityCallbacks) {
                    activityCallback.onDestroy(CyvifenSDK.getInstance().getActivity());
                }

            }
        }, 500);
    }

    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        ApiStatusManager.getInstance().recordApi("onRequestPermissionsResult");
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (IActivityCallback activityCallback : mActivityCallbacks) {
                    activityCallback.onRequestPermissionsResult(CyvifenSDK.getInstance().getActivity(), requestCode, permissions, grantResults);
                }
            }
        }, 500);
    }

    public void onNewIntent(final Intent intent) {
        ApiStatusManager.getInstance().recordApi("onNewIntent");
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (IActivityCallback activityCallback : mActivityCallbacks) {
                    activityCallback.onNewIntent(CyvifenSDK.getInstance().getActivity(), intent);
                }
            }
        }, 500);
    }

    public void onPause() {
        ApiStatusManager.getInstance().recordApi("onPause");
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (IActivityCallback activityCallback : mActivityCallbacks) {
                    activityCallback.onPause(CyvifenSDK.getInstance().getActivity());
                }
                // Saving comes after every callback has handled onPause, so the saved list
                // includes this "onPause" and everything recorded before it.
                ApiStatusManager.getInstance().saveApiList();
            }
        }, 500);
    }

    public void onResume() {
        ApiStatusManager.getInstance().recordApi("onResume");
        // Every event uses the same 500 ms delay, so events are forwarded in the order they were
        // called, for example onStart before onResume.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (IActivityCallback activityCallback : mActivityCallbacks) {
                    activityCallback.onResume(CyvifenSDK.getInstance().getActivity());
                }
            }
        }, 500);
    }

    public void onRestart() {
        ApiStatusManager.getInstance().recordApi("onRestart");
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (IActivityCallback activityCallback : mActivityCallbacks) {
                    activityCallback.onRestart(CyvifenSDK.getInstance().getActivity());
                }
            }
        }, 500);
    }

    public void onStart() {
        ApiStatusManager.getInstance().recordApi("onStart");
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (IActivityCallback activityCallback : mActivityCallbacks) {
                    activityCallback.onStart(CyvifenSDK.getInstance().getActivity());
                }
            }
        }, 500);
    }

    public void onStop() {
        ApiStatusManager.getInstance().recordApi("onStop");
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (IActivityCallback activityCallback : mActivityCallbacks) {
                    activityCallback.onStop(CyvifenSDK.getInstance().getActivity());
                }
            }
        }, 500);
    }

    public void onBackPressed() {
        // The back press is only reported here; nothing in this class consumes or cancels it.
        ApiStatusManager.getInstance().recordApi("onBackPressed");
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (IActivityCallback activityCallback : mActivityCallbacks) {
                    activityCallback.onBackPressed(CyvifenSDK.getInstance().getActivity());
                }
            }
        }, 500);
    }

    /** 在渠道包中查找并注册生命周期回调 */
    public void registerActivityCallBack(Application application) {
        // Matching is by name prefix and by type; only the first matching class found is
        // registered.
        Class<?> clz = findClassImplements(application, "com.cyvifen.channel",
                IActivityCallback.class, BaseActivityCallBack.class);
        // When no class matches, nothing is registered and only a debug line is logged.
        if (clz == null) {
            CyvifenLog.dLog(TAG, "Activity CallBack not found");
            return;
        }

        try {
            // The class must have a no-argument constructor; setAccessible allows a private one.
            // Any failure, such as a constructor that throws, is printed and leaves the list
            // unchanged.
            Constructor<?> ctr = clz.getDeclaredConstructor();
            ctr.setAccessible(true);
            IActivityCallback activityCallback = (IActivityCallback) ctr.newInstance();
            mActivityCallbacks.add(activityCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 注册生命周期回调 */
    public void registerActivityCallBack(IActivityCallback callback) {
        // No null or duplicate check is made.
        mActivityCallbacks.add(callback);
    }

    /**
     * find class which implements certain interface in current dex file
     *
     */
    public static Class<?> findClassImplements(Context context, String packageName,
                                                Class<?> interfaceClz,
                                                Class<?> superClz) {
        try {
            // getPackageCodePath gives the APK path, whose dex entries are enumerated by fully
            // qualified class name.
            DexFile dexFile = new DexFile(context.getPackageCodePath());
            Enumeration<String> entries = dexFile.entries();
            while (entries.hasMoreElements()) {
                String entryName = entries.nextElement();
                // This is plain string matching, so "com.cyvifen.channelx.Foo" also passes when
                // packageName is "com.cyvifen.channel".
                if (!entryName.startsWith(packageName)) {
                    continue;
                }

                try {
                    // Class.forName also runs the class's static initializer. A class that fails
                    // to load is printed and skipped, and the scan goes on.
                    Class<?> clz = Class.forName(entryName);
                    // Interfaces and abstract classes are skipped because registerActivityCallBack
                    // could not construct them.
                    if (clz.isInterface() || Modifier.isAbstract(clz.getModifiers())) {
                        continue;
                    }

                    // A class passes if it is assignable to either type; a concrete subclass of
                    // BaseActivityCallBack passes both checks.
                    if (!interfaceClz.isAssignableFrom(clz) &&
                            !superClz.isAssignableFrom(clz)) {
                        continue;
                    }

                    // only the first match is used
                    dexFile.close();

                    // When several classes match, the dex file's enumeration order decides which
                    // one is returned.
                    return clz;
                } catch (ClassNotFoundException | NoClassDefFoundError e) {
                    e.printStackTrace();
                }
            }

            dexFile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // null means either no match, or a failure opening or reading the dex file.
        return null;
    }
}
