/*
 * Converts between XML text and maps with dom4j. xml2Map keys each leaf by its element path, with
 * [n] indexes for runs of same-named siblings, while xmlString2Map keys leaves by bare name; both
 * parse through parseText, which turns off DOCTYPE declarations and external entities. map2Xml
 * builds nested elements from keys and strips indexes from tag names on output, and map2Xmlstring
 * writes one flat <xml> wrapper with escaped values.
 */
package com.melrofen.optimization.utiles;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * xml 转换工具类
 * 
 */
public class XmlUtil {

	/**
	 * 转成map
	 */
	public static Map<String,String> xml2Map(String xml) {
		// A LinkedHashMap keeps the leaves in document order.
		Map<String,String> map = new LinkedHashMap<String,String>();
		Document document = null;
		try {
			document = parseText(xml);
		} catch (DocumentException e) {
			e.printStackTrace();
			// 解析失败时返回空map，与xmlString2Map一致
			return map;
		}
		Element rootElement = document.getRootElement();
		// Paths start from the root, e.g. a root <xml> gives keys beginning with "/xml".
		element2Map(rootElement,map,"/"+rootElement.getName());
		return map;
	}

	/**
	 * 解析xml文本，不处理DOCTYPE和外部实体
	 */
	private static Document parseText(String text) throws DocumentException {
		SAXReader reader = new SAXReader();
		// Each feature is set quietly, so a parser that does not support one still parses the
		// text.
		setFeatureQuietly(reader,"http://apache.org/xml/features/disallow-doctype-decl",true);
		setFeatureQuietly(reader,"http://xml.org/sax/features/external-general-entities",false);
		setFeatureQuietly(reader,"http://xml.org/sax/features/external-parameter-entities",false);
		// Any external entity that still gets resolved reads as empty input.
		reader.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId,String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		return reader.read(new StringReader(text));
	}

	// 解析器不支持该特性时忽略
	private static void setFeatureQuietly(SAXReader reader,String name,boolean value){
		try {
			reader.setFeature(name,value);
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 节点转map的递归函数
	 * @param ele 当前节点
	 * @param map 结果
	 * @param xpath 当前节点的路径
	 */
	private static void element2Map(Element ele,Map<String,String> map,String xpath){
		// Branch nodes recurse and only leaves are stored; e.g. <a><b>1</b><b>2</b><c>3</c></a>
		// yields "/a/b[1]"="1", "/a/b[2]"="2" and "/a/c"="3".
		if(ele==null){
			return;
		}
		List<Element> eleList = ele.elements();
		if(eleList!=null&&eleList.size()>0){
			Element currentE = null;
			int beforeCount = 1;
			for(int idx = 0,size = eleList.size();idx<size;idx++){
				Element element = eleList.get(idx);
				String currentXpath = xpath+"/"+element.getName();
				// Compares only with the sibling just before, continuing the count: the second b
				// above gets [2] and beforeCount becomes 3.
				if(currentE !=null&&currentE.getName().equals(element.getName())){
					currentXpath+="["+beforeCount+"]";
					beforeCount++;
				}else{
					// A child that starts a run, first or after a differently named sibling, gets
					// an index only when the next sibling has the same name.
					beforeCount = 1;
					if(idx+1<size&&eleList.get(idx+1).getName().equals(element.getName())){
						currentXpath+="["+beforeCount+"]";
						beforeCount++;
					}
				}
				element2Map(element,map,currentXpath);
				currentE = element;
			}
			return;
		}
		// Leaf text is stored as it stands, without trimming.
		map.put(xpath,ele.getText());
		return;
	}

	/**
	 * 将 map 转成 xml
	 */
	public static String map2Xml(Map<String,Object> map){
		Document document = DocumentHelper.createDocument();
		for(Iterator<Entry<String,Object>> it = map.entrySet().iterator();it.hasNext();){
			Entry<String,Object> en = it.next();
			String key = en.getKey();
			Object obj = en.getValue();
			// makeElement creates each missing element along the slash-separated key, so keys
			// sharing a prefix share parent elements.
			Element ele = DocumentHelper.makeElement(document,key);
			// setData is ignored by dom4j's elements; the value goes in as text
			ele.setText(String.valueOf(obj));
		}
		// Pretty printing adds indentation and line breaks; empty elements come out as
		// self-closing tags.
		OutputFormat outputFormat = OutputFormat.createPrettyPrint();
		outputFormat.setExpandEmptyElements(false);
		StringWriter sw = new StringWriter();
		XMLWriter xmlWriter = new XMLWriter(sw,outputFormat);
		// On a write failure the error is printed and whatever text was written so far is
		// returned.
		try {
			xmlWriter.write(document);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Strips [n] path indexes from tag names only, so element text keeps its brackets.
		return sw.toString().replaceAll("\\[\\d*\\](?=[^<>]*>)","");
	}

	/**
	 * 将Map转成xml字符串
	 */
	public static String map2Xmlstring(Map<String,Object> map){
		// Keys are written as tag names unchanged, in the map's iteration order, e.g. {a="1&2"}
		// gives "<xml><a>1&amp;2</a></xml>".
		StringBuffer strbuff = new StringBuffer("");
		strbuff.append("<xml>");
		for(String key : map.keySet()){
			Object val = map.get(key);
			strbuff.append("<");
			strbuff.append(key);
			strbuff.append(">");
			// '&', '<' and '>' in a value are written as entities, so the XML stays well formed.
			strbuff.append(String.valueOf(val).replace("&","&amp;").replace("<","&lt;").replace(">","&gt;"));
			strbuff.append("</");
			strbuff.append(key);
			strbuff.append(">");
		}
		strbuff.append("</xml>");
		return strbuff.toString();
	}

	/**
	 * 将xml字符串转成map
	 * @param xmlString
	 * @return map
	 */
	public static Map<String,Object> xmlString2Map(String xmlString){
		// Entries are kept in a HashMap, so document order is lost; a parse failure returns an
		// empty map.
		Map<String,Object> map = new HashMap<String,Object>();
		try {
			Document document = parseText(xmlString);
			Element root = document.getRootElement();
			map = recGetXmlElementValue(root,map);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 递归遍历函数，记录叶子节点的值
	 */
	private static Map<String,Object> recGetXmlElementValue(Element e,Map<String,Object> map) {
		// Keys are bare element names, so a repeated name keeps the last visited value, e.g.
		// <xml><a> x </a><b><a>y</a></b></xml> gives a="y"; text is trimmed.
		List<Element> elementList = e.elements();
		if(elementList.size()==0) {
			map.put(e.getName(),e.getTextTrim());
		}else {
			for(Element element :elementList){
				map = recGetXmlElementValue(element,map);
			}
		}
		return map;
	}
}
