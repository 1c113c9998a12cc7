/*
 * Holds two long text constants plus small helpers for digit checks, lenient integer parsing and
 * installed-package lookup.
 */
package com.melrofen.optimization.utiles;

import android.content.Context;
import android.content.pm.PackageManager;

public class StringUtils {

    /** 用户隐私政策 */
    public static final String yszc = "青禾商城用户隐私政策\n\n"
            + "一、我们收集的信息：为向您提供购物、配送和售后服务，我们会在您同意后收集您的账号信息、收货地址、位置信息以及您上传的图片。\n\n"
            + "二、信息的使用：上述信息仅用于完成订单、推荐附近的商品与服务，以及改进商城功能，不会用于与本服务无关的用途。\n\n"
            + "三、信息的共享：除法律法规要求或为完成支付、配送所必需外，我们不会向第三方提供您的个人信息。\n\n"
            + "四、您的权利：您可以随时在设置中查询、更正、删除您的个人信息，或撤回已授予的权限。";

    /** 用户服务协议 */
    public static final String fwxy = "青禾商城用户服务协议\n\n"
            + "一、协议的接受：您在使用青禾商城提供的各项服务前，应仔细阅读本协议；同意本协议后方可使用本服务。\n\n"
            + "二、账号使用：您应妥善保管账号和密码，因您保管不善造成的损失由您自行承担。\n\n"
            + "三、交易规则：商品的价格、库存以下单时页面显示为准；订单支付成功后，商城按约定发货。\n\n"
            + "四、协议的变更：商城可根据业务需要修改本协议，修改后的协议在页面公布后生效。";

    /**
     * 是否为一串数字
     */
    public static boolean isInteger(String str) {
        // Only runs of ASCII digits pass: "42" is true, while "-5", "" and null are false. A long
        // run such as "99999999999" passes even though it exceeds int.
        return str != null && str.matches("\\d+");
    }

    /**
     * 转成整数，不是数字时返回 0
     */
    public static int parseInt(String str) {
        try {
            // trim lets " 42 " give 42 and "-5" gives -5, while null, "abc" and overflowing input
            // such as "2147483648" fall into the catch and give 0.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 是否安装了某个应用
     */
    public static boolean isPkgInstalled(Context context, String pkgName) {
        try {
            // Throws NameNotFoundException when the package is absent, which maps to false.
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
