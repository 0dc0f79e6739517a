/*
 * Decides whether a calling facet may act for a request's AppID and returns ACCEPTED or
 * NOT_TRUSTED. The cheap checks come first: a null AppID is rejected, an empty one is replaced by
 * the facet ID, and an exact match is accepted. Only after that, depending on the DEBUG flags, it
 * requires an https AppID. It then loads TrustedFacets for that AppID and asks the facet from
 * getVer10Facet to assert the facet ID.
 */
package com.galtenex.fido.uaf.core.util;

import android.content.Context;
import android.util.Log;

import com.galtenex.fido.uaf.core.DEBUG;
import com.galtenex.fido.uaf.core.msg.OperationHeader;
import com.galtenex.fido.uaf.core.msg.TrustedFacet;
import com.galtenex.fido.uaf.core.msg.TrustedFacets;

public class FacetIDChecker {

    public static final int ACCEPTED = 1;
    public static final int NOT_TRUSTED = -1;
    private Context mContext;
    private String TAG = FacetIDChecker.class.getSimpleName();

    public FacetIDChecker(Context context) {
        this.mContext = context;
    }

    public int check_bg(OperationHeader reqObj, String facetID) {
        String appID = reqObj.appID;
        if (appID == null) {
            Log.w(TAG, "appID null and not equals to facetID, NOT_TRUSTED!");
            return NOT_TRUSTED;
        }
        // An empty AppID becomes the facet ID, so the equality check below always accepts it.
        if (appID.isEmpty()) {
            appID = facetID;
            Log.i(TAG, "Spec: AppID and Facet 3.1.2.2: AppID is null, set AppID to FacetID: " + facetID);
        }
        if (appID.equals(facetID)) {
            Log.i(TAG, "Spec: AppID and Facet 3.1.2.1: AppID is not https and equals to FacetID, return ACCEPTED. " + facetID);
            return ACCEPTED;
        }

        // With facet checking off, an AppID that does not match is still accepted.
        if (!DEBUG.ENABLE_FACETID_CHECK)
            return ACCEPTED;

        // require AppID in https
        if (DEBUG.ENABLE_CONFORMITY_CHECK) {
            if (!appID.toLowerCase().startsWith("https://")) {
                Log.w(TAG, "AppID is not https, not trusted: " + appID);
                return NOT_TRUSTED;
            }
        }

        // Load the trusted facets list of the AppID and check the facetID against it
        try {
            TrustedFacets aaTrustedFacets = TrustedFacets.loadTrustedFromServer_bg(mContext, appID);
            // A missing list, a missing facet, or any exception while loading or asserting ends as
            // NOT_TRUSTED.
            if (aaTrustedFacets == null) return NOT_TRUSTED;
            TrustedFacet ver10Facet = aaTrustedFacets.getVer10Facet();
            if (ver10Facet == null) return NOT_TRUSTED;
            if (DEBUG.DEBUG) {
                Log.d(TAG, "trustedFacets=" + ver10Facet);
                Log.d(TAG, "facetID to check=" + facetID);
            }
            boolean connected = ver10Facet.simpleAssert(facetID);
            if (DEBUG.DEBUG)
                Log.d(TAG, "facetID assertion=" + connected);
            if (connected) {
                return ACCEPTED;
            } else {
                return NOT_TRUSTED;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return NOT_TRUSTED;
        }
    }

}
