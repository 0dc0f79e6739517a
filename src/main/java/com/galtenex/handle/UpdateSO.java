/*
 * A pair of callbacks reporting success or error, each given a context and the affected
 * SecretObjectBean.
 */
package com.galtenex.handle;

import android.content.Context;

import com.galtenex.vccard.bean.SecretObjectBean;

public interface UpdateSO {

    public void succes(Context context, SecretObjectBean secretObjectBean);

    public void error(Context context, SecretObjectBean secretObjectBean);
    
}
