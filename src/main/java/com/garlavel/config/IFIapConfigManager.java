/*
 * Holds the product list from the remote config in a map keyed by product id. init builds a new
 * map from the JSON array and assigns it only after every product has parsed, so a parse failure
 * leaves the previous list in place.
 */
package com.garlavel.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garlavel.config.model.IFIapInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The product list, by product id.
 */
public class IFIapConfigManager {
    private static IFIapConfigManager instance;
    private Map<String, IFIapInfo> iapInfos = new HashMap<>();

    private IFIapConfigManager() {
    }

    public static synchronized IFIapConfigManager getInstance() {
        if (instance == null) {
            instance = new IFIapConfigManager();
        }
        return instance;
    }

    /**
     * Replaces the list with a JSON array of {"id","name","desc","price","managed"} objects.
     */
    public void init(String json) {
        Map<String, IFIapInfo> infos = new HashMap<>();
        JSONArray products = JSON.parseArray(json);
        for (int i = 0; i < products.size(); i++) {
            JSONObject product = products.getJSONObject(i);
            IFIapInfo info = new IFIapInfo(product.getString("id"), product.getString("name"), product.getString("desc"),
                    product.getFloatValue("price"), product.getBooleanValue("managed"));
            // A duplicate id keeps the later entry, and a product with no id is stored under the
            // null key.
            infos.put(info.getProductID(), info);
        }
        iapInfos = infos;
    }

    public IFIapInfo getIapInfoByProductId(String productId) {
        // Returns null for an id the list lacks, including before any config has arrived.
        return iapInfos.get(productId);
    }
}
