/*
 * Serializable, cloneable holder for one named float parameter with its minimum and maximum.
 * equals and hashCode both cover all four fields. getNameId maps a fixed set of known names to
 * string resource ids.
 */
package mobi.alriro.lib.filter.gpu;

import java.io.Serializable;
import java.util.Objects;

import mobi.alriro.instafilter.R;

public class FilterConfig implements Serializable,Cloneable{

	/**
	 * The key that getNameId matches against.
	 */
	private String name ;
	private float value;
	private float maxValue;
	private float minValue;

	public FilterConfig() {
		super();
	}

	@Override
	public boolean equals( Object o) {
		if (this == o) return true;
		// Comparing classes means an instance of a subclass never equals a plain FilterConfig.
		if (o == null || getClass() != o.getClass()) return false;
		FilterConfig that = (FilterConfig) o;
		// Float.compare treats NaN as equal to itself and separates 0.0 from -0.0, unlike ==,
		// which keeps equals consistent with hashCode.
		return Float.compare(that.value, value) == 0 &&
				Float.compare(that.maxValue, maxValue) == 0 &&
				Float.compare(that.minValue, minValue) == 0 &&
				Objects.equals(name, that.name);
	}

	public float getMaxValue() {
		return maxValue;
	}

	public float getMinValue() {
		return minValue;
	}

	public String getName() {
		return name;
	}

	/**
	 * A null or unrecognised name yields -1, so callers must check for it before using the result
	 * as a resource id.
	 */
	public int getNameId() {
		if("speed".equals(name)) {
			return R.string.speed;
		}else if("shiftx".equals(name)) {
			return R.string.shiftx;
		}else if("shifty".equals(name)) {
			return R.string.shifty;
		}else if("intensity".equals(name)) {
			return R.string.intensity;
		}else if("offset".equals(name)) {
			return R.string.offset;
		}else if("noise".equals(name)) {
			return R.string.noise;
		}else if("wave".equals(name)) {
			return R.string.wave;
		}else if("lines".equals(name)) {
			return R.string.lines;
		}else if("extra".equals(name)) {
			return R.string.extra;
		}else if("size".equals(name)) {
			return R.string.size;
		}else {
			return -1;
		}
	}

	public float getValue() {
		return value;
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, value, maxValue, minValue);
	}

	public void setMaxValue(float maxValue) {
		this.maxValue = maxValue;
	}

	public void setMinValue(float minValue) {
		this.minValue = minValue;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(float value) {
		this.value = value;
	}

	@Override
	public FilterConfig clone()  {
		try{
			return (FilterConfig) super.clone();
		}catch (CloneNotSupportedException e){
			throw new AssertionError();
		}
	}

	/**
	 * The arguments run in the order value, max, min, and nothing checks that the value lies
	 * between the bounds.
	 */
	public FilterConfig(String name, float value, float maxValue, float minValue) {
		this.name = name;
		this.value = value;
		this.maxValue = maxValue;
		this.minValue = minValue;
	}

}
