/*
 * Serializable, insertion-ordered key/value holder that carries fragment arguments through an
 * Intent extra; toBundle turns it into a Bundle on the receiving side.
 */
package org.veldetix.android.component.container;

import android.os.Bundle;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 启动FragmentContainerActivity时传给Fragment的参数，null值忽略
 */
public class FragmentArgs implements Serializable {

    private static final long serialVersionUID = 1L;

    private final LinkedHashMap<String, Serializable> values = new LinkedHashMap<>();

    public FragmentArgs add(String key, Serializable value) {
        // Null values are dropped, so a later add with null does not remove an earlier value for
        // the same key.
        if (value != null)
            values.put(key, value);
        return this;
    }

    Bundle toBundle() {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Serializable> entry : values.entrySet())
            bundle.putSerializable(entry.getKey(), entry.getValue());
        return bundle;
    }
}
