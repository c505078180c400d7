/*
 * Builds a province, city and district tree from SAX events over the address XML. Each start tag
 * creates a new entity named by its first attribute, and the matching end tag appends it to its
 * parent, so the nesting in the XML decides the shape of the tree. Text content is ignored.
 */
package com.ralvato.hlkzww.modular.grabdoll.utils;

import android.text.TextUtils;

import com.ralvato.hlkzww.modular.grabdoll.bean.AreasEntity;
import com.ralvato.hlkzww.modular.grabdoll.bean.CityEntity;
import com.ralvato.hlkzww.modular.grabdoll.bean.ProvinceEntity;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlParserHandler extends DefaultHandler {
    //用来存放解析出来的数据
    private List<ProvinceEntity> provinceList = new ArrayList<>();
    /**
     * These hold the element currently open at each level and are replaced at each matching start
     * tag.
     */
    ProvinceEntity provinceEntity = new ProvinceEntity();
    CityEntity cityEntity = new CityEntity();
    AreasEntity areasEntity = new AreasEntity();

    public List<ProvinceEntity> getDataList() {
        return provinceList;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {

    }

    @Override
    public void startDocument() throws SAXException {

    }

    //解析开始
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {


        if (TextUtils.equals("province", qName)) {
            provinceEntity = new ProvinceEntity();
            // getValue(0) takes the first attribute whatever its name, and an element with no
            // attributes gets a null name.
            provinceEntity.provinceName = attributes.getValue(0);
            provinceEntity.cityList = new ArrayList<>();
        } else if (TextUtils.equals("city", qName)) {
            cityEntity = new CityEntity();
            cityEntity.cityName = attributes.getValue(0);
            cityEntity.areasList = new ArrayList<>();
        } else if (TextUtils.equals("district", qName)) {
            areasEntity = new AreasEntity();
            areasEntity.areasName = attributes.getValue(0);
        }
    }


    //解析结束
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {

        // For example, <province a="P"><city a="C"><district a="D"/></city></province> closes
        // district, then city, then province. The result is one province P whose city C holds area
        // D.
        if (TextUtils.equals("district", qName)) {
            cityEntity.areasList.add(areasEntity);
        } else if (TextUtils.equals("city", qName)) {
            provinceEntity.cityList.add(cityEntity);
        } else if (TextUtils.equals("province", qName)) {
            provinceList.add(provinceEntity);
        }
    }

}
