/*
 * Builds a "key$value" string from the shared-preference value stored under nname, writing null as
 * the value when the stored value is empty.
 */
package evvavik.misc;

import android.content.Context;

import evvavik.ou21010518.SharedPrefsUtil;

public class XmlNode {

    Context context;

    public XmlNode(Context c) { this.context = c; }

    public String setStr(String nname) {
        String value = SharedPrefsUtil.getValue(context, nname, null);
        if("".equals(value)){
            return nname + "$" + "null";
        }else{
            return nname + "$" + SharedPrefsUtil.getValue(context, nname, null);
        }
    }
}
