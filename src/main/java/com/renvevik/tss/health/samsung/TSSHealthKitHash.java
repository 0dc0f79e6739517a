/*
 * Filters health upload batches by hashing each record's readings with the partner id and tracking
 * those hashes in a local table. filterOutHasUploadedHealth runs before an upload: it trims old
 * rows, keeps records whose hash is new or still has a count of zero, and stores new hashes with
 * count zero. updateBeanToDatabase runs after a successful upload and raises the count of the
 * matching row, up to three. Both methods must build the hash identically for their rows to line
 * up.
 */
package com.renvevik.tss.health.samsung;

import com.renvevik.tss.health.bean.JsonRootBean;
import com.renvevik.tss.health.bean.Readings;
import com.renvevik.tss.health.bean.ShaUtil;
import com.renvevik.tss.health.bean.StepBean;
import com.renvevik.tss.health.util.DatabaseUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TSSHealthKitHash {

	/** 2.1过滤上传的数据 ,如果对应的key 在数据库中已经存在则剔除
	 * @param data_source 数据
	 * @param dbUtil 数据库的增删改查服务
	 * @param partnerId 用于计算哈希的用户标识
	 * @return 过滤之后的datasource
	 */
	public ArrayList<JsonRootBean> filterOutHasUploadedHealth(ArrayList<JsonRootBean> data_source,DatabaseUtil dbUtil,String partnerId)
	{
		// Without a partner id no hash can be built, so the batch is returned unfiltered.
		if(partnerId ==null)
		{
			return data_source;
		}
		ArrayList<JsonRootBean>  filterList= new ArrayList<JsonRootBean>();
		boolean can_insert = true;
		//查询数据库最近的数据
		List<StepBean>  query_lastest_by_day=dbUtil.query_lastest_by_day();
		// The list was read before this prune, so the loop below still compares against the rows
		// as they were before deletion.
		if(query_lastest_by_day!=null && query_lastest_by_day.size() >60)
		{
			//删除超过60条之前的数据
			dbUtil.delete_over_lastest_by_day();
		}
		for(int i =0 ;i < data_source.size() ; i ++)
		{
			// resolve inner list
			can_insert =true;
			JsonRootBean jsonRootBean=data_source.get(i);
			List<Readings>  readings=jsonRootBean.getReadings();
			//add data
			filterList.add(jsonRootBean);
			if(readings!=null)
			{
				List<Readings> resList=new ArrayList<Readings>();
				for(int j=0;j< readings.size();j++)
				{
					Readings reading=readings.get(j);
					//清空partnerCreateDate,使哈希不受创建时间影响
					reading.setPartnerCreateDate("");
					resList.add(reading);
				}
				String json = new Gson().toJson(resList);
				// The input is the readings JSON followed by the lowercased partner id, so "ABC"
				// and "abc" give the same hash.
				String fstepDate = ShaUtil.sha(json + partnerId.toLowerCase());
				//如果数据库存在这一行数据,则根据上传次数决定是否能够上传
				StepBean newStep=new StepBean();
				newStep.fstepDate=fstepDate;
				newStep.fallStepNum=0;
				newStep.fdate=new Date().getTime();
				// A matching row with count 0 keeps the record in the list without inserting a
				// second row.
				for(int j=0;j< query_lastest_by_day.size();j++)
				{
					StepBean line=query_lastest_by_day.get(j);
					if(line.fstepDate==null)
					{
						continue;
					}
					else if(line.fstepDate.equals(fstepDate))
					{
						can_insert = false;
						if(line.fallStepNum >= 1)
						{
							filterList.remove(jsonRootBean);
						}
						break;
					}
				}
				// New hashes start at count 0, so a retry before any confirmed upload is still let
				// through.
				if(can_insert)
				{
					// insert
					dbUtil.insert_step(newStep);
					
				}
			}
		}
		return filterList;
	}
	
	//2.2成功执行上传动作之后,从新更新数据库
	public void updateBeanToDatabase(ArrayList<JsonRootBean> data_source,DatabaseUtil dbUtil,String partnerId)
	{
		//查询数据库最近的数据
		List<StepBean>  query_lastest_by_day=dbUtil.query_lastest_by_day();
		for(int i =0 ;i < data_source.size() ; i ++)
		{
			JsonRootBean jsonRootBean=data_source.get(i);
			List<Readings>  readings=jsonRootBean.getReadings();
			if(readings!=null)
			{
				List<Readings> resList=new ArrayList<Readings>();
				for(int j=0;j< readings.size();j++)
				{
					Readings reading=readings.get(j);
					//清空partnerCreateDate,使哈希不受创建时间影响
					reading.setPartnerCreateDate("");
					resList.add(reading);
				}
				String json = new Gson().toJson(resList);
				// Must match the hash built in filterOutHasUploadedHealth, or no row matches and
				// the count never rises.
				String fstepDate = ShaUtil.sha(json + partnerId.toLowerCase());
				//更新数据库,将sql的num+1
				for(int j=0; j< query_lastest_by_day.size();j++)
				{
					StepBean line= query_lastest_by_day.get(j);
					// Only the first matching row is updated, and the count stops at 3: a row at 2
					// becomes 3 and later uploads leave it there.
					if(line.fstepDate !=null && line.fstepDate.equals(fstepDate) && line.fallStepNum < 3)
					{
						line.fallStepNum += 1;
						line.fdate = new Date().getTime();
						try {
							dbUtil.update_step(line);
						} catch (Exception e) {
							// 更新失败时忽略
						}
						break;
					}
				}
			}
		}
	}
	
	// not used for now
	private boolean isTodayData(Readings reading)
	{
		if(reading ==null)
		{
			// A null reading is treated as matching.
			return true;
		}
		String uploadDate=reading.getPartnerCreateDate();
		String startTime=reading.getStartTime();
		if(startTime==null || uploadDate ==null)
		{
			return false;
		}
		if(startTime.length() <=10 || uploadDate.length() <=10)
		{
			return false;
		}
		return startTime.substring(0, 10).equals(uploadDate.substring(0,10));
	}
	
	// not used for now
	private boolean deleteOldRecordDatabase()
	{
		return true;
	}
	
	
	
}
