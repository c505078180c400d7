/*
 * Keeps a set of pending code numbers in preferences under the key code_num, each naming a
 * recording that still has to be uploaded. Each add or remove reads the whole set, changes it and
 * writes it back, so nothing is cached between calls and a duplicate code collapses into one
 * entry.
 */
package com.ralvato.hlkzww.common.upload;

import android.content.Context;

import com.ralvato.hlkzww.common.utils.SPUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class CodeNumManager {

    /**
     * Copies the stored set into a new list, passing an empty set as the default; list order
     * follows the set's iterator, not insertion.
     */
    public static ArrayList<String> getCodeNum(Context context) {
        Set<String> stringSet = SPUtil.getList(context, "code_num", new HashSet<String>());
        ArrayList<String> codeNumList = new ArrayList<>();
        Iterator<String> i = stringSet.iterator();
        while (i.hasNext()) {
            String codeNum = i.next();
            codeNumList.add(codeNum);
        }
        return codeNumList;
    }

    public static void addCodeNum(Context context, String codeNum) {
        Set<String> stringSet = SPUtil.getList(context, "code_num", new HashSet<String>());
        // Eviction starts only above 30 entries: at 30 the add makes 31, and at 31 the iterator's
        // first entry is dropped before the add, so a new code never takes the set past 31.
        if (stringSet.size() > 30) {  // 超过30条时先删除一条旧记录
            Iterator<String> i = stringSet.iterator();
            while (i.hasNext()) {
                String deleteCodeNum = i.next();
                stringSet.remove(deleteCodeNum); // 删除StringSet中第一条记录
                break;
            }
        }
        stringSet.add(codeNum);
        SPUtil.remove(context, "code_num");
        SPUtil.setList(context, "code_num", stringSet);
    }

    public static void removeCodeNum(Context context, String codeNum) {
        Set<String> stringSet = SPUtil.getList(context, "code_num", new HashSet<String>());
        stringSet.remove(codeNum);
        SPUtil.remove(context, "code_num");
        SPUtil.setList(context, "code_num", stringSet);
    }

    public static void removeAllCodeNum(Context context) {
        SPUtil.setList(context, "code_num", new HashSet<String>());
    }

}
