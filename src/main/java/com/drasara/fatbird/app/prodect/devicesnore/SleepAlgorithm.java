/*
 * Gives each minute of movement data a sleep-depth score. sleepAlgorithm first runs an activation
 * pass. That pass maps a minute's motion sum per turn, its turn count and its posture to a rounded
 * log-scale score, then adds half the previous minute's score. A smoothing pass follows, blending
 * each score with up to four neighbours on each side at halving weights into cloned items. The
 * other private passes score by a 15-minute average, a five-minute motion sum and ten-minute
 * threshold stages.
 */
package com.drasara.fatbird.app.prodect.devicesnore;

import com.drasara.fatbird.entity.SnoreMinute;

import java.util.ArrayList;
import java.util.List;

/**
 *         睡眠算法：
 */
public class SleepAlgorithm {
	private static final int REVIVE_GSENSOR=150;//体感唤醒
	private static final int S2G=100;//浅眠
	private static final int S3G=80;//中眠
	private static final int S4G=30;//深眠
	private static final int SPM2=6;//浅眠
	private static final int SPM3=5;//中眠
	private static final int SPM4=3;//深眠

	/**
	 * 
	 * 睡眠分析算法①
	 * 
	 */
	public List<SnoreMinute> sleepAlgorithm(List<SnoreMinute> moveList) {
		// The activation pass writes sleepMode into the caller's own items; only the smoothing
		// pass builds new ones.
		List<SnoreMinute> list=sleepMinuteModeLuo(moveList);
		list=sleepMinuteModeAvg(list);
		return list;
	}

	//睡眠切割算法 平均运动法
	private List<SnoreMinute> sleepMinuteMode(List<SnoreMinute> list){
		SumUtil sumUtil=new SumUtil(15);
		for (SnoreMinute item : list) {
			
			int count = item.getAnitCount()==0?1:item.getAnitCount();
			float step = item.getPosture()==7 ? 1.2f :1f;
			// Example: a 15-minute average of 60 gives (log4(64)-3)*2 = 0, and an average of 0
			// gives -4.
			sumUtil.add((int) (item.getGsensorMax() * step / count));
			float sm = (float) ((Math.log( 4f + sumUtil.getAvgValue()) / Math.log(4) - 3) * 2f);
			item.setSleepMode(sm);
		}
		return list;
	}
	//睡眠切割算法 激活算法
	private List<SnoreMinute> sleepMinuteModeLuo(List<SnoreMinute> list){
		int len=list.size();
		for(int i=0;i<len;++i){
			SnoreMinute item=list.get(i);
			//1.体感打分
			int gs=(item.getPosture()==7 ? 1 : 0)*5;
			//2.翻身加分
			int ac=item.getAnitCount();
			ac=ac==0?1:ac;
			double up=item.getGsensorSum()/ac;
			
			// Uses the raw turn count, not the guarded ac, so zero turns add nothing, and integer
			// division makes 7 turns add 1.
			up+= item.getAnitCount()/5;
			//3.激活程度
			up+=gs;
			up+=1;
			// With no motion, turns or posture bonus, up is 1, so the score is log5(1)-2 = -2;
			// up=25 gives 0.
			double sleep=Math.log(up)/Math.log(5)-2;
			if(i>0){
				sleep+=(double)(list.get(i-1).getSleepMode()/2);
			}else{
				// The first minute has no predecessor to add, so its score is stretched instead:
				// -2 becomes -3.
				sleep*=1.5d;
			}
			// rint rounds halves to even: 0.5 gives 0 and 1.5 gives 2.
			int sm=(int) Math.rint(sleep);
			item.setSleepMode(sm);
			
		}
		return list;
	}

	//睡眠切割算法 分钟级别加权平均法
	private List<SnoreMinute> sleepMinuteModeAvg(List<SnoreMinute> list){
		List<SnoreMinute> returnList= new ArrayList<SnoreMinute>();
		int len=list.size();
		for(int i=0;i<len;++i){
			SnoreMinute item=list.get(i);
			float d=item.getSleepMode();
			int p=1;//权重	
			boolean isstartend=false;
			for(int j=1;j<5;++j){
				p=p*2;
				int start=i-j;
				int end=i+j;
				if(start>=0){
					d+=list.get(start).getSleepMode()/p;
				}else{
					isstartend=true;
				}
				if(end<len){
					d+=list.get(end).getSleepMode()/p;
				}else{
					isstartend=false;
				}
			}
			// The flag ends true only when the left edge was the last side out of range. At i=1 in
			// a 20-minute list the sum is halved, while in the middle or near the end it is
			// divided by 3.
			if(isstartend){
				d/=2.0f;
			}else{
				d/=3.0f;
			}
			
			// Example: d=0 gives log base 1.4 of 4, about 4.12, minus 4 = 0.12, which is pushed to
			// 0.62 and rounded to 1. When 4+d is at or below 0, log gives -Infinity or NaN.
			d=(float) (Math.log(4.0f+d)/Math.log(1.4))-4.0f;
			if(d>0){
				d+=0.5f;
			}else{
				d-=0.5f;
			}
			d=(float) Math.rint(d);
			SnoreMinute rsnoreMinute=item.clone();
			rsnoreMinute.setSleepMode(d);
			System.out.println(d);
			returnList.add(rsnoreMinute);
		}
		return returnList;
	}
	/**
	 * 
	 * 5分钟震动累计
	 * */
	private List<SnoreMinute> gsensorSum5MaxActiveState(List<SnoreMinute> moveList){
		int len=moveList.size();
		int activeState=0;
		for(int i=0;i<len;++i){
			SnoreMinute item=moveList.get(i);
			if(i<5){
				activeState+=item.getGsensorMax(); 
				item.setGsensorMax(5/(i+1)*activeState);
			}else{
				activeState+=item.getGsensorMax()-moveList.get(i-5).getGsensorMax();				
			}
			int rActiveState=0;
			if(item.getPosture()==7){
				rActiveState=(int) (activeState*1.5);
			}else{
				rActiveState=activeState;				
			}
			
			//唤醒状态 活跃状态
			if(rActiveState>REVIVE_GSENSOR || i<5){
				item.setSleepMode(1);
			}else{
				item.setSleepMode(0);				
			}
			item.setGsensorMax(rActiveState);
			System.out.println(item.getMinute()+"----"+item.getSleepMode());
		}
		return moveList;
	}
	/**
	 * 睡眠状态 根据震动和翻身
	 * */
	private List<SnoreMinute> sleepStateBygsensorSpm(List<SnoreMinute> moveList){
		if(moveList==null || moveList.size()<30)return moveList;
		
		int len=moveList.size();
		int activeState=0;//活跃状态
		int tempstate=Integer.valueOf(1);//临时状态
		SumUtil s2=new SumUtil(10);
		SumUtil s3=new SumUtil(10);
		SumUtil s4=new SumUtil(10);
		for(int i=0;i<len;++i){
			SnoreMinute item=moveList.get(i);
			if(i==0){
				// activeState sums sleepMode over the current minute and the next five; each later
				// step adds minute i+5 and then drops minute i.
				for(int j=0;j<SPM2;++j){
					activeState+=moveList.get(j).getSleepMode();
				}
			}else if(i<len-SPM2){
				activeState+=moveList.get(i+SPM2-1).getSleepMode();
			}
			if(item.getSleepMode()==0 && tempstate!=1 && activeState>0){
				tempstate=0;
			}else if(item.getSleepMode()==0){
				tempstate=-1;
			}else{
				tempstate=1;
			}

			activeState-=item.getSleepMode();
			item.setSleepMode(tempstate);
			s2.add(tempstate);
			// Ten straight -1 stages sum to -10 in s2, so with low motion and few turns the minute
			// deepens to -2. Likewise s3 needs a sum of -20 and s4 a sum of -30 over their ten
			// minutes.
			if(item.getGsensorMax()<S2G && item.getAnitCount()<SPM2 && s2.getSumValue()==-10){
				item.setSleepMode(-2);
			}
			s3.add((int) item.getSleepMode());
			if(item.getGsensorMax()<S3G && item.getAnitCount()<SPM3 && s3.getSumValue()==-(2*SPM2+SPM3+SPM4)){
				item.setSleepMode(-3);
			}
			s4.add((int) item.getSleepMode());
			if(item.getGsensorMax()<S4G && item.getAnitCount()<SPM4 && s4.getSumValue()==-30){
				item.setSleepMode(-4);
			}
			System.out.println("s3:"+item.getSleepMode());
		}
		return moveList;
	}


}
