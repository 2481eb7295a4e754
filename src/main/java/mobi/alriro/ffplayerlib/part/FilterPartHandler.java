/*
 * Keeps the filter parts of a TimelineData project from overlapping and picks the GPU filter for a
 * given play time. createFilterPart builds the FilterPart subclass a type needs and adds it to the
 * project. changeFilterPart inserts a part and trims, drops or splits the parts it overlaps.
 * playTime finds the active part, pushes time, canvas height and touch scale into the current
 * filter group, and rebuilds the filter and notifies the listener when the active type changes.
 */
package mobi.alriro.ffplayerlib.part;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mobi.alriro.ffplayerlib.core.SpotlightFilterPart;
import mobi.alriro.ffplayerlib.core.MultiFilterPart;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.effect.BgVideoScaleChangeListener;
import mobi.alriro.lib.filter.gpu.effect.FilterHeightChangeListener;
import mobi.alriro.lib.filter.gpu.effect.FilterTimeChangeListener;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;

import filterpart.BulgeFilterPart;
import filterpart.ConfigurableFilterPart;
import filterpart.SwirlFilterPart;

public class FilterPartHandler {
	private TimelineData videoProject;
	/**
	 * List taken from the project at construction. destroy walks this list, while the other
	 * methods go back to videoProject.
	 */
	private List<FilterPart> filterParts;
	private long nowPlayTime;
	private GPUImageFilter nowFilter;
	private Context context;
	private FilterPart nowFilterPart;
	private float canvasHeight;
	private float xScaleTouchFilter = 1;
	private float yScaleTouchFilter = 1;
	/**
	 * Type of the last active part, which playTime compares against to decide whether nowFilter
	 * must be rebuilt.
	 */
	private GPUFilterType filterType = GPUFilterType.NOFILTER;
	private FilterHandlerListener filterHandlerListener;

	public FilterPartHandler(TimelineData videoProject, Context context) {
		this.videoProject = videoProject;
		filterParts = videoProject.getFilterParts();
		this.context = context;
	}

	public interface FilterHandlerListener {
		void onChangeFilter(GPUImageFilter filter);
	}

	public FilterPart changeFilterPart(FilterPart filterPart) {
		if (filterPart == null) {
			return null;
		}
		// The incoming part is removed first so the overlap scan below does not compare it with
		// itself.
		videoProject.removeFilterPart(filterPart);

		List<FilterPart> newParts = new ArrayList<>();
		newParts.add(filterPart);

		Iterator<FilterPart> its = videoProject.getFilterParts().iterator();
		while (its.hasNext()) {
			FilterPart part = its.next();
			FilterPart scPart = null;
			long end = part.getEndTime();
			// In the first case, the part starts inside the new range. For new 100..500 and part
			// 300..800, the part is trimmed to 501..800, and a part ending by 500 is dropped.
			if (filterPart.contains(part.getStartTime())) {
				long filterEd = filterPart.getEndTime();
				if (filterEd >= part.getEndTime()) {
					its.remove();
				} else {
					part.setStartTime(filterEd + 1);
				}
			} else if (filterPart.contains(part.getEndTime())) {
				long filterSt = filterPart.getStartTime();
				if (filterSt <= part.getStartTime()) {
					its.remove();
				} else {
					part.setEndTime(filterSt - 1);
				}
			} else if (part.contains(filterPart.getStartTime()) && part.contains(filterPart.getEndTime())) {
				if ((Math.abs(filterPart.getStartTime() - part.getStartTime()) < 100)
						&& (Math.abs(filterPart.getEndTime() - part.getEndTime()) < 100)) {
					its.remove();
				} else if (Math.abs(filterPart.getStartTime() - part.getStartTime()) < 100) {
					part.setStartTime(filterPart.getEndTime() + 1);
				} else if (Math.abs(filterPart.getEndTime() - part.getEndTime()) < 100) {
					part.setEndTime(filterPart.getStartTime() - 1);
				} else {
					part.setEndTime(filterPart.getStartTime() - 1);
					// end was read before setEndTime above, so the tail keeps the original end.
					// Part 0..1000 with new 300..600 leaves 0..299 here and a tail of 601..1000.
					scPart = new FilterPart(part.getFilterType(), filterPart.getEndTime() + 1, end);
				}
			}
			if (scPart != null) {
				newParts.add(scPart);
			}
		}
		// The new part is added as it is. Split tails go through createFilterPart, so they are
		// rebuilt as the subclass their type needs and are added to the project there.
		for (FilterPart filterPart1 : newParts) {
			if (filterPart1 == filterPart) {
				videoProject.addFilterPart(filterPart1);
			} else {
				createFilterPart(filterPart1.getFilterType(), filterPart1.getStartTime(), filterPart1.getEndTime());
			}
		}
		return filterPart;

	}

	public FilterPart createFilterPart(GPUFilterType filterType, long startTime, long endTime) {
		FilterPart filterPart;
		// Each branch picks a subclass by type. The MultiFilterPart types get a fixed sequence of
		// items, each a type paired with a number, mostly alternating the effect with NOFILTER.
		// Any type not listed becomes a plain FilterPart.
		if (filterType == GPUFilterType.VIDEO_BIG1) {
			MultiFilterPart multiFilterPart = new MultiFilterPart(filterType, startTime, endTime);
			filterPart = multiFilterPart;
			multiFilterPart.addFilterItem(GPUFilterType.VIDEO_BIG1, 120);
			multiFilterPart.addFilterItem(GPUFilterType.NOFILTER, 50);
			multiFilterPart.addFilterItem(GPUFilterType.VIDEO_BIG1_1, 120);
			multiFilterPart.addFilterItem(GPUFilterType.NOFILTER, 400);
		} else if (filterType == GPUFilterType.VIDEO_BIG2) {
			MultiFilterPart multiFilterPart = new MultiFilterPart(filterType, startTime, endTime);
			filterPart = multiFilterPart;
			multiFilterPart.addFilterItem(filterType, 180);
			multiFilterPart.addFilterItem(GPUFilterType.NOFILTER, 300);
		} else if (filterType == GPUFilterType.VIDEO_INVERT) {
			MultiFilterPart multiFilterPart = new MultiFilterPart(filterType, startTime, endTime);
			filterPart = multiFilterPart;
			multiFilterPart.addFilterItem(filterType, 120);
			multiFilterPart.addFilterItem(GPUFilterType.NOFILTER, 120);
		} else if (filterType == GPUFilterType.SPOTLIGHT) {
			SpotlightFilterPart animatedFilterPart = new SpotlightFilterPart(filterType, startTime, endTime, videoProject);
			filterPart = animatedFilterPart;
			animatedFilterPart.setIntervalTime(200);
		} else if (filterType == GPUFilterType.INVERT_FLASH) {
			MultiFilterPart multiFilterPart = new MultiFilterPart(filterType, startTime, endTime);
			multiFilterPart.addFilterItem(filterType, 120);
			multiFilterPart.addFilterItem(GPUFilterType.NOFILTER, 100);
			filterPart = multiFilterPart;

		} else if (filterType == GPUFilterType.LIGHTNING) {
			MultiFilterPart multiFilterPart = new MultiFilterPart(filterType, startTime, endTime);
			multiFilterPart.addFilterItem(filterType, 1000);
			multiFilterPart.addFilterItem(GPUFilterType.LIGHTNING_2, 30);
			multiFilterPart.addFilterItem(filterType, 100);
			multiFilterPart.addFilterItem(GPUFilterType.LIGHTNING_2, 30);
			multiFilterPart.addFilterItem(filterType, 600);

			multiFilterPart.addFilterItem(GPUFilterType.LIGHTNING_1, 30);
			multiFilterPart.addFilterItem(GPUFilterType.LIGHTNING_2, 30);
			multiFilterPart.addFilterItem(GPUFilterType.LIGHTNING_3, 30);
			multiFilterPart.addFilterItem(GPUFilterType.LIGHTNING_1, 60);
			multiFilterPart.addFilterItem(filterType, 700);
			multiFilterPart.addFilterItem(GPUFilterType.LIGHTNING_3, 30);
			multiFilterPart.addFilterItem(GPUFilterType.LIGHTNING_2, 30);
			multiFilterPart.addFilterItem(filterType, 100);

			filterPart = multiFilterPart;
		} else if (filterType == GPUFilterType.VIDEO_BULGE) {
			filterPart = new BulgeFilterPart(filterType, startTime, endTime);

		} else if (filterType == GPUFilterType.VIDEO_SWIRL) {
			SwirlFilterPart swirlFilterPart = new SwirlFilterPart(filterType, startTime, endTime);
			filterPart = swirlFilterPart;
		} else {
			filterPart = new FilterPart(filterType, startTime, endTime);
		}
		// Every branch ends here, so the returned part is already in the project.
		videoProject.addFilterPart(filterPart);
		return filterPart;
	}

	/**
	 * Releases frames only for SpotlightFilterPart entries in the list taken at construction.
	 */
	public void destroy() {
		for (FilterPart filterPart : filterParts) {
			if (filterPart instanceof SpotlightFilterPart) {
				((SpotlightFilterPart) filterPart).releaseFrames();
			}
		}
	}

	public GPUImageFilter getNowFilter() {
		return nowFilter;
	}

	public FilterPart getNowFilterPart() {
		return nowFilterPart;
	}

	public void playTime(long nowPlayTime) {
		boolean isUpdateFilter = false;
		boolean isUpdateAnimateFilter = true;
		GPUFilterType lastFilterType = filterType;
		this.nowPlayTime = nowPlayTime;
		boolean findFilterPart = false;
		// Every part is checked, so when parts overlap, the last one that contains the time
		// becomes nowFilterPart and sets filterType.
		for (int i = 0; i < videoProject.getFilterCount(); i++) {
			FilterPart part = videoProject.getFilterPart(i);
			if (part.contains(this.nowPlayTime)) {
				findFilterPart = true;
				// A rebuild is forced only by the first matching part, only when the previous
				// active part is a SpotlightFilterPart, and only when the matching part differs
				// from it. Any later match resets isUpdateFilter to false.
				if (isUpdateAnimateFilter && nowFilterPart instanceof SpotlightFilterPart) {
					isUpdateAnimateFilter = false;
					isUpdateFilter = (nowFilterPart!=part ? true : false);
				} else {
					isUpdateFilter = false;
				}
				nowFilterPart = part;
				part.setPlayTime(this.nowPlayTime);
				filterType = part.getFilterType();

			}
		}
		// When no part covers the time, the handler falls back to NOFILTER with no active part,
		// which counts as a type change if a filter was active.
		if (!findFilterPart) {
			filterType = GPUFilterType.NOFILTER;
			nowFilterPart = null;
		}
		// These values go into the group's children on each call, before any rebuild, so a newly
		// built filter gets them on the next call. Time is relative to the part: part 1000..3000
		// at play time 1500 gives 500.
		if (nowFilter != null && nowFilter instanceof GPUImageFilterGroup) {
			for (GPUImageFilter clickFilter : ((GPUImageFilterGroup) nowFilter).getFilters()) {
				if (clickFilter instanceof FilterTimeChangeListener && nowFilterPart != null) {
					((FilterTimeChangeListener) clickFilter).setTime(this.nowPlayTime - nowFilterPart.startTime);

				}
				if (clickFilter instanceof FilterHeightChangeListener) {
					((FilterHeightChangeListener) clickFilter).setHeight(canvasHeight);

				}
				if (clickFilter instanceof BgVideoScaleChangeListener) {
					((BgVideoScaleChangeListener) clickFilter).onXScale(xScaleTouchFilter);
					((BgVideoScaleChangeListener) clickFilter).onYScale(yScaleTouchFilter);
				}

			}
		}
		// The filter is rebuilt only on a forced update or a change of type, so moving between
		// parts of the same type keeps nowFilter.
		if (isUpdateFilter || filterType != lastFilterType) {
			if (nowFilterPart instanceof SpotlightFilterPart) {
				nowFilter = ((SpotlightFilterPart) nowFilterPart).getSpotlightFilter();
			} else if (nowFilterPart instanceof ConfigurableFilterPart) {
				nowFilter = ((ConfigurableFilterPart) nowFilterPart).createFilter();

			} else {
				nowFilter = GPUFilterFactory.createFilterForType(context, filterType);

			}
			if (filterHandlerListener != null) {
				filterHandlerListener.onChangeFilter(nowFilter);
			}
		}

	}

	public void setCanvasHeight(float canvasHeight) {
		this.canvasHeight = canvasHeight;
	}

	public void setFilterHandlerListener(FilterHandlerListener filterHandlerListener) {
		this.filterHandlerListener = filterHandlerListener;
	}

	/**
	 * Overrides the remembered type, so the next playTime rebuilds the filter if the active type
	 * differs from this one.
	 */
	public void setFilterType(GPUFilterType filterType) {
		this.filterType = filterType;
	}

	public void setxScaleTouchFilter(float xScaleTouchFilter) {
		this.xScaleTouchFilter = xScaleTouchFilter;
	}

	public void setyScaleTouchFilter(float yScaleTouchFilter) {
		this.yScaleTouchFilter = yScaleTouchFilter;
	}
}
