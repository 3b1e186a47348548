/*
 * Wraps one reflective call so it can be queued and later run against a target object. invoke runs
 * the stored Method with the stored arguments and logs the outcome. On failure it passes the
 * Throwable to the proxy client's crash handler, unless the method's name equals one fixed name.
 */
package com.vivo.unionsdk.dispatch2;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import com.vivo.unionsdk.client2.ClientManager;
import com.vivo.unionsdk.utils.LOG;

import java.lang.reflect.Method;

public class MethodInvoker {
    private Object[] args;
    private Method method;

    public MethodInvoker(Method method, Object[] args) {
        this.method = method;
        this.args = args;
    }

    public void invoke(Object target) {
        Throwable error;
        try {
            // Method.invoke wraps anything the called method throws in InvocationTargetException,
            // so that wrapper, not the original exception, is what reaches onCrash.
            this.method.invoke(target, this.args);
            error = null;
        } catch (Throwable ex) {
            error = ex;
        }
        if (error == null) {
            String tag = ByteXorDecoder.decode(new byte[0], 246);
            try {
                LOG.d(tag, ByteXorDecoder.decode(new byte[0], 96) + this.method.getName());
                return;
            } catch (Throwable ex) {
                // A failure while logging the success is handled like a failed call.
                error = ex;
            }
        }
        String msg = StringDecoder.decode(new byte[0], 160) + this.method.getName();
        LOG.d(ByteXorDecoder.decode(new byte[0], 182), msg);
        String methodName = this.method.getName();
        if (!StringDecoder.decode(new byte[0], 251).equals(methodName)) {
            ClientManager.getInstance().getProxyClient().onCrash(error);
        }
    }
}
