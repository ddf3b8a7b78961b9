/*
 * Keeps the project's filter parts from overlapping on the timeline and chooses the GPU filter to
 * render at each play time. changeFilterPart re-inserts a part, trimming, removing or splitting
 * the parts it overlaps. createFilterPart turns a filter type into the matching part class and
 * adds it to the project. playTime finds the part covering the current time, pushes the time,
 * canvas height and touch scales into the current filter group, and builds a new filter only when
 * the active type changes or a different spotlight part starts. nowFilterPart, nowFilter and
 * filterType carry over from one playTime call to the next.
 */
package mobi.alriro.ffplayerlib.part;

import android.content.Context;

import e5.BulgeFilterPart;
import e5.ProviderFilterPart;
import e5.SwirlFilterPart;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mobi.alriro.ffplayerlib.core.MultipleFilterPart;
import mobi.alriro.ffplayerlib.core.SpotlightFilterPart;
import mobi.alriro.ffplayerlib.core.VideoProject;
import mobi.alriro.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.effect.BgVideoScaleChangeListener;
import mobi.alriro.lib.filter.gpu.effect.FilterHeightChangeListener;
import mobi.alriro.lib.filter.gpu.effect.FilterTimeChangeListener;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;

public class FilterPartHandler {
	private VideoProject videoProject;
	/**
	 * This list is fetched once in the constructor, and destroy walks it.
	 */
	private List<FilterPart> filterParts;
	private Context context;
	/**
	 * Holds the type active after the last playTime call. The next call compares against it to
	 * decide whether the filter must be rebuilt.
	 */
	private GPUFilterType filterType=GPUFilterType.NOFILTER;
	private FilterPart nowFilterPart;
	private GPUImageFilter nowFilter;
	private FilterHandlerListener filterHandlerListener;
	private long nowPlayTime;
	private float canvasHeight;
	private float xScaleTouchFilter=1f;
	private float yScaleTouchFilter=1f;

	public FilterPartHandler(VideoProject videoProject, Context context){
		this.videoProject = videoProject;
		filterParts = videoProject.getFilterPartList();
		this.context = context;
	}

	/**
	 * The given part is deleted first so it is not compared against itself, and then each
	 * remaining part is checked for overlap. For example, if an existing part covers 0..1000 and
	 * the new part covers 300..500, the existing part becomes 0..299 and a tail from 501 to 1000
	 * is created with its type. The new part is appended last.
	 */
	public FilterPart changeFilterPart(FilterPart filterPart){
		if(filterPart == null){
			return null;
		}
		//先删除那个filterPart
		videoProject.delFilterPart(filterPart);
		List<FilterPart> newPartList = new ArrayList<>();
		newPartList.add(filterPart);
		List<FilterPart> splitPartList = new ArrayList<>();
		//判断现在位置列表
		List<FilterPart> mFilterParts = videoProject.getFilterPartList();
		Iterator<FilterPart> iterator = mFilterParts.iterator();
		while (iterator.hasNext()){
			FilterPart fp = iterator.next();
			// The end is captured before fp can be trimmed, so a split tail still reaches fp's
			// original end.
			long endTime = fp.getEndTime();
			//有冲突
			//包含filterPart startTime
			if(filterPart.contains(fp.getStartTime())){
				long endTime1 = filterPart.getEndTime();
				if(endTime1 >= fp.getEndTime()){
					iterator.remove();
				}else{
					fp.setStartTime(endTime1+1);
				}
			}else if(filterPart.contains(fp.getEndTime())){
				//包含filterPart endTime
				long startTime = filterPart.getStartTime();
				// fp's end lies inside the new part, so unless fp is dropped, its end is pulled
				// back to one before the new part starts.
				if(startTime <= fp.getStartTime()){
					iterator.remove();
				}else{
					fp.setEndTime(startTime-1);
				}
			}else if(fp.contains(filterPart.getStartTime())
					&& fp.contains(filterPart.getEndTime())){
				//被包含
				if(Math.abs(filterPart.getStartTime() - fp.getStartTime()) < 100
						&&Math.abs(filterPart.getEndTime() - fp.getEndTime()) < 100){
					//移除这一条
					iterator.remove();
				}else if(Math.abs(filterPart.getStartTime() - fp.getStartTime()) < 100){
					// fp encloses the new part. When the two starts are less than 100 apart, fp is
					// trimmed to begin after the new part instead of leaving a tiny leading piece.
					fp.setStartTime(filterPart.getEndTime()+1);
				}else if(Math.abs(filterPart.getEndTime() - fp.getEndTime()) < 100){
					// In the same way, ends less than 100 apart trim fp to stop just before the
					// new part.
					fp.setEndTime(filterPart.getStartTime()-1);
				}else{
					//分成两半
					fp.setEndTime(filterPart.getStartTime()-1);
					//新增一份
					splitPartList.add(new FilterPart(fp.getFilterType(),filterPart.getEndTime()+1,endTime));
				}
			}
		}
		//添加新的列表
		for (FilterPart fp : newPartList) {
			// The new part is added only after the loop, so the iterator never meets it.
			videoProject.addFilterPart(fp);
		}
		for (FilterPart sp : splitPartList) {
			// Tails are rebuilt through createFilterPart, so a tail gets the specialised part
			// class for its type rather than staying a plain FilterPart.
			createFilterPart(sp.getFilterType(), sp.getStartTime(), sp.getEndTime());
		}
		return filterPart;
	}

	/**
	 * 创建一个FilterPart添加到filterList
	 * @param filterType
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public FilterPart createFilterPart(GPUFilterType filterType, long startTime, long endTime){
		FilterPart partItem=null;
		if(filterType==GPUFilterType.VIDEO_BIG1){
			// Certain types become a MultipleFilterPart holding an ordered list of items. Each
			// item is a filter type paired with the number given to addFilterItem.
			MultipleFilterPart multipleFilterPart=new MultipleFilterPart(filterType,startTime,endTime);

			multipleFilterPart.addFilterItem(GPUFilterType.VIDEO_BIG1,120);
			multipleFilterPart.addFilterItem(GPUFilterType.NOFILTER,50);
			multipleFilterPart.addFilterItem(GPUFilterType.VIDEO_BIG1_1,120);
			multipleFilterPart.addFilterItem(GPUFilterType.NOFILTER,400);

			partItem=multipleFilterPart;
		}else if(filterType==GPUFilterType.VIDEO_BIG2){
			MultipleFilterPart multipleFilterPart=new MultipleFilterPart(filterType,startTime,endTime);

			multipleFilterPart.addFilterItem(filterType,180);
			multipleFilterPart.addFilterItem(GPUFilterType.NOFILTER,300);

			partItem=multipleFilterPart;
		}else if(filterType==GPUFilterType.VIDEO_INVERT){
			MultipleFilterPart multipleFilterPart=new MultipleFilterPart(filterType,startTime,endTime);

			multipleFilterPart.addFilterItem(filterType,120);
			multipleFilterPart.addFilterItem(GPUFilterType.NOFILTER,120);

			partItem=multipleFilterPart;
		}else if(filterType==GPUFilterType.SPOTLIGHT){
			// A spotlight part gets the project and an interval of 200.
			SpotlightFilterPart spotlightFilterPart=new SpotlightFilterPart(filterType,startTime,endTime,videoProject);
			spotlightFilterPart.setIntervalTime(200);

			partItem=spotlightFilterPart;
		}
		else if(filterType==GPUFilterType.INVERT_FLASH){
			MultipleFilterPart multipleFilterPart=new MultipleFilterPart(filterType,startTime,endTime);

			multipleFilterPart.addFilterItem(filterType,120);
			multipleFilterPart.addFilterItem(GPUFilterType.NOFILTER,100);

			partItem=multipleFilterPart;
		}
		else if(filterType==GPUFilterType.LIGHTNING){
			MultipleFilterPart multipleFilterPart=new MultipleFilterPart(filterType,startTime,endTime);

			multipleFilterPart.addFilterItem(filterType,1000);
			multipleFilterPart.addFilterItem(GPUFilterType.LIGHTNING_2,30);
			multipleFilterPart.addFilterItem(filterType,100);
			multipleFilterPart.addFilterItem(GPUFilterType.LIGHTNING_2,30);
			multipleFilterPart.addFilterItem(filterType,600);

			multipleFilterPart.addFilterItem(GPUFilterType.LIGHTNING_1,30);
			multipleFilterPart.addFilterItem(GPUFilterType.LIGHTNING_2,30);
			multipleFilterPart.addFilterItem(GPUFilterType.LIGHTNING_3,30);
			multipleFilterPart.addFilterItem(GPUFilterType.LIGHTNING_1,60);

			multipleFilterPart.addFilterItem(filterType,700);
			multipleFilterPart.addFilterItem(GPUFilterType.LIGHTNING_3,30);
			multipleFilterPart.addFilterItem(GPUFilterType.LIGHTNING_2,30);
			multipleFilterPart.addFilterItem(filterType,100);

			partItem=multipleFilterPart;
		} else if(filterType==GPUFilterType.VIDEO_BULGE){
			BulgeFilterPart bulgeFilterPart = new BulgeFilterPart(filterType, startTime, endTime);
			partItem = bulgeFilterPart;
		} else if(filterType==GPUFilterType.VIDEO_SWIRL){
			SwirlFilterPart swirlFilterPart = new SwirlFilterPart(filterType, startTime, endTime);
			partItem = swirlFilterPart;
		}else {
			partItem= new FilterPart(filterType, startTime, endTime);
		}
		// Every part created here, including the plain fallback, is added to the project before it
		// is returned.
		videoProject.addFilterPart(partItem);
		return partItem;
	}

	/**
	 * Only spotlight parts are given destroyImage here. The walk uses the list captured in the
	 * constructor.
	 */
	public void destroy(){
		for (FilterPart filterPart:filterParts){
			if(filterPart instanceof  SpotlightFilterPart){
				((SpotlightFilterPart) filterPart).destroyImage();
			}
		}
	}

	public FilterPart getNowFilterPart() {
		return nowFilterPart;
	}

	public GPUImageFilter getNowFilter() {
		return nowFilter;
	}

	/**
	 * tempPartFilterType is a snapshot of the previous type, taken so that a change can be
	 * detected at the end.
	 */
	public void playTime(long time){
		nowPlayTime=time;

		GPUFilterType tempPartFilterType=filterType;

		boolean hasCurrent=false;
		boolean showSpotLight=false;
		boolean checkSpotLight=true;
		// The loop does not break, so when several parts contain the time, the last one in project
		// order becomes current.
		for(int i=0;i<videoProject.getFilterPartSize();i++){
			FilterPart filterPart=videoProject.getFilterPart(i);
			if(filterPart.contains(nowPlayTime)){
				// This is checked only at the first match, and only when the previous current part
				// was a spotlight part. It is true when the match is a different part, which
				// forces a rebuild even if the type is unchanged. Any later match resets it to
				// false.
				if(checkSpotLight&&nowFilterPart instanceof SpotlightFilterPart){
					checkSpotLight=false;
					showSpotLight=nowFilterPart!=filterPart;
				}else{
					showSpotLight=false;
				}

				nowFilterPart=filterPart;
				filterPart.setPlayTime(nowPlayTime);
				filterType=filterPart.getFilterType();
				hasCurrent=true;
			}
		}

		// With no covering part, the filter type drops to NOFILTER and nowFilterPart is cleared.
		if(!hasCurrent){
			filterType=GPUFilterType.NOFILTER;
			nowFilterPart=null;
		}


		// These updates reach the filter from the previous call, before any rebuild below, and
		// they run on every call. The time is relative to the part start: a part starting at 2000
		// played at 2500 gets setTime(500).
		if(nowFilter!=null && nowFilter instanceof GPUImageFilterGroup){
			for(GPUImageFilter filter:((GPUImageFilterGroup) nowFilter).getFilters()){
				if(filter instanceof FilterTimeChangeListener){
					if(nowFilterPart!=null)
						((FilterTimeChangeListener) filter).setTime(nowPlayTime-nowFilterPart.startTime);
				}
				if(filter instanceof FilterHeightChangeListener){
					((FilterHeightChangeListener) filter).setHeight(canvasHeight);
				}
				if(filter instanceof BgVideoScaleChangeListener){
					((BgVideoScaleChangeListener) filter).onXScale(xScaleTouchFilter);
					((BgVideoScaleChangeListener) filter).onYScale(yScaleTouchFilter);
				}
			}
		}


		// Spotlight and provider parts return their own filter object. Every other type is built
		// fresh by the factory from the context. The listener hears about a filter only when it is
		// replaced.
		if(showSpotLight||filterType!=tempPartFilterType){
			if(nowFilterPart instanceof SpotlightFilterPart){
				nowFilter=((SpotlightFilterPart) nowFilterPart).getFilter();
			}else if(nowFilterPart instanceof ProviderFilterPart){
				nowFilter=((ProviderFilterPart) nowFilterPart).getFilter();
			}else{
				GPUImageFilter filter = GPUFilterFactory.createFilterForType(context, filterType);
				nowFilter=filter;
			}

			if(filterHandlerListener!=null)filterHandlerListener.onChangeFilter(nowFilter);
		}
	}

	/**
	 * Changing this alters the baseline, so the next playTime rebuilds only if the covering part's
	 * type differs from the value set here.
	 */
	public void setFilterType(GPUFilterType filterType) {
		this.filterType = filterType;
	}

	public void setCanvasHeight(float canvasHeight) {
		this.canvasHeight = canvasHeight;
	}

	public void setFilterHandlerListener(FilterHandlerListener filterHandlerListener) {
		this.filterHandlerListener = filterHandlerListener;
	}
	public void setxScaleTouchFilter(float xScaleTouchFilter) {
		this.xScaleTouchFilter = xScaleTouchFilter;
	}
	public void setyScaleTouchFilter(float yScaleTouchFilter) {
		this.yScaleTouchFilter = yScaleTouchFilter;
	}

	public interface FilterHandlerListener{
		void onChangeFilter(GPUImageFilter filter);
	}
}
