/*
 * Flattens the parent groups of a work-info result into one list for a list view, with each parent
 * followed at once by its children in their own order.
 */
package cn.com.velnera.util;

import cn.com.velnera.Beans.WorkInfoBean;

import java.util.ArrayList;
import java.util.List;

public class WorkInfoUtil {

	/**
	 * 将data的bean数据转为listview数据
	 */
	public static List getWorkInfoParse(WorkInfoBean.WorkInfoData data) {
		List<Object> datas = new ArrayList<>();
		for (WorkInfoBean.WorkInfoData.WorkInfoParent p : data.getData()) {
			datas.add(p);
			if(p.getChilds()!=null){
				// A parent whose children are null still appears in the list, just with no entries
				// after it.
				datas.addAll(p.getChilds());
			}
		}
		return datas;
	}
}
