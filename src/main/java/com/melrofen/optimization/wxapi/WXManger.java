/*
 * Pays for an order in two signed steps. initPayZF fills a sorted field map, signs it with sign,
 * and posts it as XML through OkGo to the unified-order address. When the parsed answer has
 * SUCCESS in both return_code and result_code, pay takes its prepay_id, signs a second set of
 * fields and hands a PayReq to the WeChat SDK. Any other answer, and any network error, ends in a
 * toast. The address, app id, merchant id and key are read once, when the class is loaded, and
 * both steps sign with that same key.
 */
package com.melrofen.optimization.wxapi;

import android.app.Activity;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.melrofen.optimization.common.URLConfig;
import com.melrofen.optimization.utiles.ToastUtil;
import com.melrofen.optimization.utiles.XmlUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * 微信支付：统一下单，成功后拉起微信支付。
 * 下单地址、appid、商户号和密钥由 JVM 系统属性 wx.pay.url / wx.appid / wx.mchid / wx.key 配置
 */
public class WXManger {
    /**
     * These are read during class initialization, so setting the system properties afterwards
     * changes nothing for the rest of the run.
     */
    public static final String UNIFIED_ORDER_URL = System.getProperty("wx.pay.url", "https://api.mch.weixin.qq.com/pay/unifiedorder");
    public static final String APP_ID = System.getProperty("wx.appid", "wx0000000000000000");
    public static final String MCH_ID = System.getProperty("wx.mchid", "0000000000");
    public static final String KEY = System.getProperty("wx.key", "00000000000000000000000000000000");
    /**
     * Serves both as the OkGo request tag and as the Context that the WeChat SDK is created with.
     */
    private final Activity mActivity;

    public WXManger(Activity activity) {
        mActivity = activity;
    }

    /**
     * 统一下单
     */
    public void initPayZF() {
        // A TreeMap keeps the keys sorted here too, but sign sorts its own copy, so the order of
        // the puts does not affect the signature.
        Map<String, Object> order = new TreeMap<>();
        order.put("appid", APP_ID);
        order.put("mch_id", MCH_ID);
        order.put("nonce_str", nonceStr());
        order.put("body", "青禾商城订单");
        order.put("out_trade_no", String.valueOf(System.currentTimeMillis()));
        order.put("total_fee", "1");
        order.put("spbill_create_ip", "127.0.0.1");
        order.put("notify_url", URLConfig.API_URL + "/pay/notify");
        order.put("trade_type", "APP");
        // The signature is put last. sign skips the key sign itself, and any field put after this
        // line would be sent but not covered by the signature.
        order.put("sign", sign(order, KEY));
        // Tagging the request with the activity groups it, so OkGo can cancel it by that tag.
        OkGo.<String>post(UNIFIED_ORDER_URL)
                .tag(mActivity)
                .upString(XmlUtil.map2Xmlstring(order))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Map<String, Object> answer = XmlUtil.xmlString2Map(response.body());
                        // Calling equals on the literal makes a missing flag count as a failure
                        // instead of throwing. pay is reached only when both flags are SUCCESS.
                        if ("SUCCESS".equals(answer.get("return_code")) && "SUCCESS".equals(answer.get("result_code"))) {
                            pay((String) answer.get("prepay_id"));
                        } else {
                            // The detailed err_code_des is shown when present, otherwise
                            // return_msg. The unpaid-order test expects the first, giving
                            // 下单失败：订单未支付.
                            Object reason = answer.get("err_code_des") != null ? answer.get("err_code_des") : answer.get("return_msg");
                            ToastUtil.showToast("下单失败：" + reason);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtil.showToast("下单失败，请检查网络");
                    }
                });
    }

    /**
     * 拉起微信支付
     */
    private void pay(String prepayId) {
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, APP_ID);
        api.registerApp(APP_ID);
        // If WeChat is not installed, the method returns after the toast and sendReq is never
        // reached.
        if (!api.isWXAppInstalled()) {
            ToastUtil.showToast("请先安装微信");
            return;
        }
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = MCH_ID;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = nonceStr();
        // The timestamp is in seconds since the epoch, not milliseconds.
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The second signature uses lowercase key names (partnerid, prepayid, noncestr,
        // timestamp), not the PayReq field names. For that reason the map is built by hand from
        // the same values already set on req.
        Map<String, Object> fields = new TreeMap<>();
        fields.put("appid", req.appId);
        fields.put("partnerid", req.partnerId);
        fields.put("prepayid", req.prepayId);
        fields.put("package", req.packageValue);
        fields.put("noncestr", req.nonceStr);
        fields.put("timestamp", req.timeStamp);
        req.sign = sign(fields, KEY);
        api.sendReq(req);
    }

    private static String nonceStr() {
        // Returns the 32 hex digits of a random UUID with its dashes removed.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 签名：按键排序的 k=v 用 & 连接，再接 &key=密钥，MD5 后转大写；空值和 sign 本身不参与
     */
    public static String sign(Map<String, Object> fields, String key) {
        // Example: the fields {total_fee=1, body=X, attach=""} with key K give the string
        // body=X&total_fee=1&key=K. Its MD5 is returned as 32 uppercase hex digits.
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap sorts the keys even when the caller passes a LinkedHashMap, so
        // insertion order never changes the result.
        for (Map.Entry<String, Object> entry : new TreeMap<>(fields).entrySet()) {
            if (entry.getValue() != null && !"".equals(entry.getValue()) && !"sign".equals(entry.getKey())) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        sb.append("key=").append(key);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
                // Each byte becomes two uppercase hex digits, so the 16 digest bytes give 32
                // characters.
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Every Java platform must provide MD5 and UTF-8, so this exception is wrapped as
            // unchecked instead of being declared.
            throw new IllegalStateException(e);
        }
    }
}
