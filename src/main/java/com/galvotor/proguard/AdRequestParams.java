/*
 * Builds the key-value parameter list sent with an ad request. Device and app details that do not
 * change are gathered once into the shared static commonParams list. Each request copies that list
 * and appends per-call values: carrier, a prefixed form of the advertising id, locale, network
 * type, the ad source and an lc value. The advertising id is tried through the Play services
 * client directly, then by reflection, then through AdIdProvider, and must be fetched off the main
 * thread.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.galvotor.stump.PkxAudience;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class AdRequestParams {
    /**
     * Filled once and shared; buildRequestParams copies it so per-request values never land in
     * this list.
     */
    public static final List<RequestParam> commonParams = new ArrayList<>();
    /**
     * Set only after every common entry is added, inside the class lock, so a repeat call returns
     * without adding duplicates.
     */
    public static boolean commonParamsReady = false;

    public AdRequestParams() {
    }

    public static void initCommonParams(Context context) {
        // The class lock lets only one thread fill the list; later callers wait, then see the flag
        // and return.
        synchronized (AdRequestParams.class) {
            if (commonParamsReady) {
                return;
            }

            commonParams.add(new RequestParam("h", DeviceInfoProvider.info.getHeight(context)));
            commonParams.add(new RequestParam("w", DeviceInfoProvider.info.getWidth(context)));
            commonParams.add(new RequestParam("model", DeviceInfoProvider.info.getModel(context)));
            commonParams.add(new RequestParam("vendor", DeviceInfoProvider.info.getVendor(context)));
            commonParams.add(new RequestParam("sdk", DeviceInfoProvider.info.getSdkInt(context)));
            commonParams.add(new RequestParam("dpi", DeviceInfoProvider.info.getDpi(context)));
            // Fixed strings, not read from the device.
            commonParams.add(new RequestParam("sv", "1.3.2"));
            commonParams.add(new RequestParam("svn", "PKX-1.3.2"));
            commonParams.add(new RequestParam("pkg", DeviceInfoProvider.info.getPackageName(context)));
            // The version code is sent as text, e.g. 42 becomes "42".
            String v = String.valueOf(DeviceInfoProvider.info.getVersionCode(context));
            commonParams.add(new RequestParam("v", v));
            commonParams.add(new RequestParam("vn", DeviceInfoProvider.info.getVersionName(context)));
            String token = DeviceInfoProvider.tokens.getToken(context);
            // tk is left out, not sent empty, when no token is available.
            if (!TextUtils.isEmpty(token)) {
                commonParams.add(new RequestParam("tk", token));
            }

            commonParamsReady = true;
        }
    }

    public static List<RequestParam> buildRequestParams(Context context, String adSource) {
        initCommonParams(context);
        // Copied so per-request parameters are appended to this request only.
        List<RequestParam> paramsList = new ArrayList<>(commonParams);
        String op = DeviceInfoProvider.info.getOperator(context);
        if (!TextUtils.isEmpty(op)) {
            paramsList.add(new RequestParam("op", op));
        }

        String adId = null;
        // Precondition: not on the main thread. The check runs after the common params and op are
        // gathered but before any ad-id lookup, and it throws instead of returning partial params.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot get advertising info on main thread.");
        }

        // Exceptions from the direct client call are swallowed, leaving adId empty for the
        // fallbacks.
        try {
            AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (advertisingIdInfo != null) {
                adId = advertisingIdInfo.getId();
            }
        } catch (Exception ignored) {
        }

        // Fall back to looking the advertising id client up by reflection
        if (TextUtils.isEmpty(adId)) {
            Method getAdvertisingIdInfo = null;
            try {
                Class<?> advertisingIdClientClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
                getAdvertisingIdInfo = ReflectUtils.getMethod(advertisingIdClientClass, "getAdvertisingIdInfo", new Class[]{Context.class});
            } catch (ClassNotFoundException ignored) {
            }

            if (getAdvertisingIdInfo != null) {
                Object advertisingIdInfoObject = ReflectUtils.invoke(null, getAdvertisingIdInfo, new Object[]{context});
                if (advertisingIdInfoObject != null) {
                    Method getId = ReflectUtils.getMethod(advertisingIdInfoObject.getClass(), "getId", new Class[0]);
                    Method isLimitAdTrackingEnabled = ReflectUtils.getMethod(advertisingIdInfoObject.getClass(), "isLimitAdTrackingEnabled", new Class[0]);
                    // Both getId and isLimitAdTrackingEnabled must exist on the returned object,
                    // though only getId is invoked.
                    if (getId != null && isLimitAdTrackingEnabled != null) {
                        adId = (String) ReflectUtils.invoke(advertisingIdInfoObject, getId, new Object[0]);
                    }
                }
            }
        }

        if (TextUtils.isEmpty(adId)) {
            AdvertisingIdHolder advertisingIdHolder = null;

            try {
                // Last resort; its exceptions are ignored, and a null holder leaves adId empty.
                advertisingIdHolder = AdIdProvider.getHolder(context);
            } catch (Exception ignored) {
            }

            if (advertisingIdHolder != null) {
                adId = advertisingIdHolder.adId;
            }
        }

        // goid is added only when some source produced a non-empty id; its value is RSB_ followed
        // by AdUtils.toHashedId of that id.
        if (!TextUtils.isEmpty(adId)) {
            paramsList.add(new RequestParam("goid", "RSB_" + AdUtils.toHashedId(adId)));
        }

        paramsList.add(new RequestParam("locale", DeviceInfoProvider.info.getLocale(context)));
        paramsList.add(new RequestParam("ntt", DeviceInfoProvider.info.getNetworkType(context)));
        // ls carries the caller's adSource as given.
        paramsList.add(new RequestParam("ls", adSource));
        String lc = PkxAudience.getLc();
        // lc is always present, falling back to 123 when PkxAudience.getLc returns null or empty.
        if (!TextUtils.isEmpty(lc)) {
            paramsList.add(new RequestParam("lc", lc));
        } else {
            paramsList.add(new RequestParam("lc", "123"));
        }

        return paramsList;
    }
}
