/*
 * Loads a province, city and district list from the address.xml asset into a shared singleton.
 * parsecAddressFromXml hands a SAX parse with XmlParserHandler to a PlusAsyncTask, and that task
 * swaps the handler's list into provinceEntityList. getProvinceEntityList returns whichever list
 * is current, so it gives the initial empty list until that swap happens.
 */
package com.ralvato.hlkzww.modular.grabdoll.utils;

import android.content.Context;

import com.ralvato.hlkzww.common.theadpool.PlusAsyncTask;
import com.ralvato.hlkzww.common.utils.LogUtil;
import com.ralvato.hlkzww.modular.grabdoll.bean.ProvinceEntity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Description: 地址解析
 */

public class AddressParseController {

    /**
     * Built eagerly and the constructor is private, so getInstance is the only way to reach this
     * state.
     */
    private static AddressParseController sInstance = new AddressParseController();
    /**
     * Replaced as a whole rather than filled in place, so a list fetched earlier keeps its old
     * contents.
     */
    private List<ProvinceEntity> provinceEntityList = new ArrayList<>();

    public static AddressParseController getInstance() {
        return sInstance;
    }

    private AddressParseController() {
    }

    public List<ProvinceEntity> getProvinceEntityList() {
        return provinceEntityList;
    }

    public void parsecAddressFromXml(final Context context) {
        new PlusAsyncTask() {
            @Override
            public Object doInBackground(Object... params) {
                //初始化操作
                try {
                    InputStream input = context.getAssets().open("address.xml");
                    //创建一个解析xml的工厂对象
                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    //解析xml
                    SAXParser parser = spf.newSAXParser();
                    XmlParserHandler handler = new XmlParserHandler();
                    // parse drives the handler's start and end element callbacks over the whole
                    // stream before it returns.
                    parser.parse(input, handler);
                    //关闭输入流
                    input.close();
                    //获取解析出来的数据
                    provinceEntityList = handler.getDataList();
                } catch (Exception e) {
                    // Any failure, such as a missing asset or malformed XML, is only logged, and
                    // provinceEntityList keeps its previous value.
                    LogUtil.e(e.getMessage());
                }
                return null;
            }
        }.execute();
    }
}
