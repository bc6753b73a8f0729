package com.component.svara.acdeviceconnection.request;

import com.selvitia.wrapper.acdeviceconnection.request.BaseRequest;

/**
 * A request to one characteristic of a fan, over the shell's connection layer.
 */
public abstract class CalimaRequest<T> extends BaseRequest<T> {

    public CalimaRequest(Class<T> resultClass) {
        super(resultClass);
    }
}
