/*
 * Drives the pay button of MainTooActivity against a back end whose unified-order answer is
 * switched between unpaid and paid by ShopBackend.answerPaid. It also checks how XmlUtil turns XML
 * into maps and back.
 */
package com.melrofen.optimization;

import com.melrofen.optimization.activity.MainTooActivity;
import com.melrofen.optimization.utiles.XmlUtil;

import org.junit.After;
import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import backend.ShopBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PayTest extends AppTest {

    @After
    public void unpaid() {
        // Reset after every test, so only the test that sets it sees a paid answer.
        ShopBackend.answerPaid(false);
    }

    @Test
    public void aSignedOrderIsAnsweredUnpaid() throws Exception {
        MainTooActivity main = start(MainTooActivity.class);
        main.findViewById(R.id.tv_zhifu).performClick();
        // This toast comes from the click itself, before any answer arrives.
        assertEquals("支付", toast());
        await(() -> "下单失败：订单未支付".equals(toast()));
    }

    @Test
    public void aPaidAnswerGoesToWeChatWhichIsNotInstalled() throws Exception {
        ShopBackend.answerPaid(true);
        MainTooActivity main = start(MainTooActivity.class);
        main.findViewById(R.id.tv_zhifu).performClick();
        // No WeChat package is installed on the test device, so pay stops at its install check.
        await(() -> "请先安装微信".equals(toast()));
    }

    @Test
    public void runsOfSameNamedSiblingsAreNumbered() {
        Map<String, String> map = XmlUtil.xml2Map("<r><b>1</b><c>2</c><c>3</c><d><e>4</e></d></r>");
        // Names that repeat among siblings are numbered [1], [2] and so on. A name seen only once
        // keeps its plain path, and the keys follow document order.
        assertEquals("{/r/b=1, /r/c[1]=2, /r/c[2]=3, /r/d/e=4}", map.toString());
        map = XmlUtil.xml2Map("<r><c>1</c><c>2</c><b>3</b></r>");
        assertEquals("{/r/c[1]=1, /r/c[2]=2, /r/b=3}", map.toString());
        // Unbalanced XML gives an empty map rather than an exception.
        assertTrue(XmlUtil.xml2Map("<r><b>1</r>").isEmpty());
    }

    @Test
    public void anOrderRoundTripsThroughItsXml() {
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("appid", "wx0000000000000000");
        order.put("body", "青禾商城订单");
        order.put("total_fee", "1");
        order.put("trade_type", "APP");
        order.put("attach", "米&茶<礼盒>");
        // The characters &, < and > in a value come back unchanged after being written and read
        // again.
        assertEquals(order, XmlUtil.xmlString2Map(XmlUtil.map2Xmlstring(order)));

        Map<String, Object> paths = new LinkedHashMap<>();
        paths.put("/xml/body", "礼盒");
        paths.put("/xml/total_fee", "1");
        assertEquals("{/xml/body=礼盒, /xml/total_fee=1}", XmlUtil.xml2Map(XmlUtil.map2Xml(paths)).toString());
    }
}
