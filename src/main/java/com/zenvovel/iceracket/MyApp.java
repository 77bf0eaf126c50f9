/*
 * Application singleton that holds the club configuration, drawables built from the club color, a
 * lazily created Volley request queue and the session id. getInstance returns the object stored in
 * onCreate, so it is null before that. setClubConfig must run before the color getters or the
 * drawable getters, which otherwise hit a null config or return null. clearSession queues a device
 * request through the shared queue and then wipes ConfigStorage.
 */
package com.zenvovel.iceracket;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.StateSet;

import com.zenvovel.iceracket.api.NewDeviceIdRequest;
import com.zenvovel.iceracket.model.ConfigClub;
import com.zenvovel.iceracket.net.JsonObjectRequest;
import com.zenvovel.iceracket.storage.ConfigStorage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MyApp extends Application {

    /**
     * Default request tag, used whenever a caller gives no tag or an empty one.
     */
    public static final String TAG = MyApp.class.getSimpleName();
    private com.android.volley.RequestQueue requestQueue;
    private ConfigClub clubConfig;

    private static MyApp instance;

    /**
     * Stays "" until setEncodedQuery receives a non-empty string.
     */
    private String encodedQuery;
    public final String indexPath = "/customerapp/index";
    public final String resetPasswordPath = "/customer/resetpasswordrequest";
    public final String newsPath = "/api/news";

    private GradientDrawable normalDrawable, pressedDrawable, buttonBackground;
    private StateListDrawable buttonStateDrawable;
    private LayerDrawable defaultBackground;
    private String sessionId;

    @Override
    public void onCreate() {
        super.onCreate();
        this.encodedQuery = "";
        instance = this;
        this.clubConfig = null;
    }

    public ConfigClub getClubConfig() {
        return clubConfig;
    }

    public void setClubConfig(ConfigClub clubConfig) {
        this.clubConfig = clubConfig;
        // The color must be six hex digits so that the prefixed value has eight; for example,
        // "1E88E5" becomes "#AF1E88E5", alpha 175/255, about 69% opaque.
        int color1 = Color.parseColor("#AF" + clubConfig.getColor());
        this.normalDrawable = new GradientDrawable();
        normalDrawable.setShape(GradientDrawable.RECTANGLE);
        normalDrawable.setColor(color1);
        normalDrawable.setCornerRadius(5);
        this.pressedDrawable = new GradientDrawable();
        pressedDrawable.setShape(GradientDrawable.RECTANGLE);
        pressedDrawable.setColor(getClubColor());
        pressedDrawable.setCornerRadius(5);
        buttonStateDrawable = new StateListDrawable();
        // StateListDrawable uses the first state set that matches. Enabled buttons that are
        // pressed or selected get the translucent normalDrawable, and every other state gets the
        // opaque pressedDrawable, so the wildcard must stay last.
        buttonStateDrawable.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_pressed }, normalDrawable);
        buttonStateDrawable.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_selected }, normalDrawable);
        buttonStateDrawable.addState(StateSet.WILD_CARD, pressedDrawable);
        buttonBackground = new GradientDrawable();
        buttonBackground.setShape(GradientDrawable.RECTANGLE);
        buttonBackground.setColor(getTransparentColor());
        buttonBackground.setCornerRadius(5);
        GradientDrawable fillDrawable = new GradientDrawable();
        fillDrawable.setShape(GradientDrawable.RECTANGLE);
        fillDrawable.setColor(getTransparentColor());
        GradientDrawable whiteDrawable = new GradientDrawable();
        whiteDrawable.setShape(GradientDrawable.RECTANGLE);
        whiteDrawable.setColor(Color.WHITE);
        // Layers are drawn in array order, so the faint club tint sits over solid white.
        defaultBackground = new LayerDrawable(new Drawable[]{whiteDrawable, fillDrawable});
    }

    public LayerDrawable getDefaultBackground() {
        return defaultBackground;
    }

    /**
     * Keeps the session id that the login answer carries.
     */
    public void startSession(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setEncodedQuery(String acceptLanguage) {
        // An empty string keeps the previous value. For example, "es-ES,es" is stored as
        // "es-ES%2Ces". UTF-8 is a required Java charset, so the catch is not reached.
        if (acceptLanguage.length() > 0) {
            try {
                this.encodedQuery = URLEncoder.encode(acceptLanguage, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    public GradientDrawable getButtonBackground() {
        return buttonBackground;
    }

    public StateListDrawable getButtonStateDrawable() {
        return buttonStateDrawable;
    }

    public int getTransparentColor() {
        // Alpha 0x0F is 15/255, about 6% opaque.
        return Color.parseColor("#0F" + clubConfig.getColor());
    }

    public int getClubColor() {
        return Color.parseColor("#" + clubConfig.getColor());
    }

    public static synchronized MyApp getInstance() {
        return instance;
    }

    public com.android.volley.RequestQueue getRequestQueue() {
        // Created once, on first use, with the application context so it does not hold an
        // activity.
        if (requestQueue == null) {
            requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(com.android.volley.Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, the same fallback cancelPendingRequests uses.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(com.android.volley.Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(String tag) {
        // Before any request has been queued there is no queue, so nothing is cancelled.
        if (requestQueue != null) {
            requestQueue.cancelAll(TextUtils.isEmpty(tag) ? TAG : tag);
        }
    }

    public void clearSession() {
        // Runs only when an email is stored. Storage is cleared right after queuing, without
        // waiting for the answer, which goes to LogoutResponseListener or VolleyErrorLogger.
        if (!TextUtils.equals("", ConfigStorage.getEmail())) {
            NewDeviceIdRequest ndr = new NewDeviceIdRequest();
            ndr.setDisabled(ConfigStorage.getRegistrationId());
            JsonObjectRequest newRequest = new JsonObjectRequest(ndr.getMethod(), ndr.getUrl(), ndr.getParams(), new LogoutResponseListener(this), new VolleyErrorLogger(this));
            MyApp.getInstance().addToRequestQueue(newRequest, TAG);
            ConfigStorage.clear();
        }
    }

}
