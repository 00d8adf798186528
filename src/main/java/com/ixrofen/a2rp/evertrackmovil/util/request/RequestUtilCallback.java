package com.ixrofen.a2rp.evertrackmovil.util.request;

import retrofit2.Response;

/**
 * Respuesta de RequestUtil: success solo con una respuesta exitosa, all después de cualquier
 * resultado.
 */
public class RequestUtilCallback<T> {

    public void success(Response<T> response) throws Exception {
    }

    public void all() {
    }
}
