/*
 * Extends the course configuration model with a director name, an area name, an int size and an
 * ids string, all set and read without checks. equals, hashCode and toString use only these four
 * fields, so inherited configuration values play no part in equality or hashing.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingCourseConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrainingCourseConfigVo extends TrainingCourseConfig {
	
	private static final Logger log = LoggerFactory.getLogger(TrainingCourseConfigVo.class);
	
	private String courseDirector;
	
	private String courseArea;
	
	/**
	 * Primitive int, so it starts at 0, can never be null, and is compared with != rather than
	 * through equals.
	 */
	private int size;
	
	private String ids;

	public String getCourseDirector() {
		return courseDirector;
	}

	public String getCourseArea() {
		return courseArea;
	}

	public int getSize() {
		return size;
	}

	public String getIds() {
		return ids;
	}

	public void setCourseDirector(final String courseDirector) {
		this.courseDirector = courseDirector;
	}

	public void setCourseArea(final String courseArea) {
		this.courseArea = courseArea;
	}

	public void setSize(final int size) {
		this.size = size;
	}

	public void setIds(final String ids) {
		this.ids = ids;
	}

	/**
	 * Two instances with the same four extra fields are equal even when their inherited
	 * TrainingCourseConfig values differ.
	 */
	@Override
	public boolean equals(final Object o) {
		if (o == this) return true;
		if (!(o instanceof TrainingCourseConfigVo)) return false;
		final TrainingCourseConfigVo other = (TrainingCourseConfigVo) o;
		// Checking the other side's canEqual keeps equals symmetric when a subclass narrows that
		// hook.
		if (!other.canEqual((Object) this)) return false;
		if (this.getSize() != other.getSize()) return false;
		final Object this$courseDirector = this.getCourseDirector();
		final Object other$courseDirector = other.getCourseDirector();
		if (this$courseDirector == null ? other$courseDirector != null : !((Object) this$courseDirector).equals(other$courseDirector)) return false;
		final Object this$courseArea = this.getCourseArea();
		final Object other$courseArea = other.getCourseArea();
		if (this$courseArea == null ? other$courseArea != null : !((Object) this$courseArea).equals(other$courseArea)) return false;
		final Object this$ids = this.getIds();
		final Object other$ids = other.getIds();
		if (this$ids == null ? other$ids != null : !((Object) this$ids).equals(other$ids)) return false;
		return true;
	}

	@Override
	protected boolean canEqual(final Object other) {
		return other instanceof TrainingCourseConfigVo;
	}

	/**
	 * Adds size directly instead of a boxed hash. With size 0 and all three strings null, the
	 * result is (((1*59+0)*59+43)*59+43)*59+43 = 12269624.
	 */
	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		result = result * PRIME + this.getSize();
		final Object $courseDirector = this.getCourseDirector();
		result = result * PRIME + ($courseDirector == null ? 43 : ((Object) $courseDirector).hashCode());
		final Object $courseArea = this.getCourseArea();
		result = result * PRIME + ($courseArea == null ? 43 : ((Object) $courseArea).hashCode());
		final Object $ids = this.getIds();
		result = result * PRIME + ($ids == null ? 43 : ((Object) $ids).hashCode());
		return result;
	}

	/**
	 * Prints only the four extra fields, leaving out the inherited configuration values.
	 */
	@Override
	public String toString() {
		return "TrainingCourseConfigVo(courseDirector=" + this.getCourseDirector() + ", courseArea=" + this.getCourseArea() + ", size=" + this.getSize() + ", ids=" + this.getIds() + ")";
	}
}
