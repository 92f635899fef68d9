/*
 * Draws the radio buttons of a RadioGroup as one joined segmented bar. Colors, border width and
 * corner radius come first from resources, then from XML attributes when given, and only then does
 * the constructor build a corner calculator with the final radius. After inflation, and whenever
 * the tint changes, refreshChildren restyles each child. It gives each button text colors and a
 * checked/unchecked background, asks the calculator which corners to round for the child's
 * position, and overlaps neighbouring borders with negative margins.
 */
package com.brabetec.scrm.location;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.brabetec.scrm.R;

public class SegmentedGroup extends RadioGroup {

	private int tintColor;
	private int textColor = Color.WHITE;
	private int strokeWidth;
	private Float cornerRadius;
	/**
	 * Built after the radius is final, because it copies the radius into its corner arrays once
	 * and never reads cornerRadius again.
	 */
	private CornerRadiusCalculator radiusCalculator;

	private Resources resources;

	public SegmentedGroup(Context context) {
		super(context);
		initialize();
		radiusCalculator = new CornerRadiusCalculator(cornerRadius);
	}

	public SegmentedGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
		// Attribute values replace the defaults that initialize just set, and each getter falls
		// back to the same resource when its attribute is absent.
		readAttributes(attrs);
		radiusCalculator = new CornerRadiusCalculator(cornerRadius);
	}

	private void initialize()
	{
		resources = getResources();
		tintColor = resources.getColor(R.color.radio_button_selected_color);
		strokeWidth = (int) getResources().getDimension(R.dimen.radio_button_stroke_border);
		cornerRadius = getResources().getDimension(R.dimen.radio_button_conner_radius);
	}

	private void readAttributes(AttributeSet attrs)
	{
		TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs,
				R.styleable.SegmentedGroup, 0, 0);

		try {
			strokeWidth = (int) typedArray.getDimension(R.styleable.SegmentedGroup_sc_border_width,
					getResources().getDimension(R.dimen.radio_button_stroke_border));
			cornerRadius = typedArray.getDimension(R.styleable.SegmentedGroup_sc_corner_radius,
					getResources().getDimension(R.dimen.radio_button_conner_radius));
			tintColor = typedArray.getColor(R.styleable.SegmentedGroup_sc_tint_color,
					getResources().getColor(R.color.radio_button_selected_color));
			textColor = typedArray.getColor(R.styleable.SegmentedGroup_sc_checked_text_color,
					getResources().getColor(android.R.color.white));
		} finally {
			typedArray.recycle();
		}
	}

	@Override protected void onFinishInflate() {
		super.onFinishInflate();
		refreshChildren();
	}

	public void setTintColor(int tintColor) {
		this.tintColor = tintColor;
		refreshChildren();
	}
	
	public void refreshChildren() {
		int count = super.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			styleButton(child);
			// The last child keeps its layout params untouched; only the children before it get a
			// trailing negative margin.
			if (i == count - 1)
				break;

			RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) child.getLayoutParams();
			// Fresh params copying width, height and weight are built on each call, so repeated
			// refreshes set the margin to -strokeWidth rather than adding to it.
			RadioGroup.LayoutParams newParams = new RadioGroup.LayoutParams(params.width,
					params.height, params.weight);

			// A negative margin equal to the border width pulls the next button over this one's
			// border. With a 2px stroke, for example, the next button starts 2px earlier, so the
			// two borders draw as a single line.
			if (getOrientation() == RadioGroup.HORIZONTAL)
				newParams.setMargins(0, 0, -strokeWidth, 0);
			else
				newParams.setMargins(0, 0, 0, -strokeWidth);

			child.setLayoutParams(newParams);
		}
	}

	private void styleButton(View child) {
		int checkedDrawableRes = radiusCalculator.checkedDrawable();
		int uncheckedDrawableRes = radiusCalculator.uncheckedDrawable();
		// The first matching state wins: pressed text is gray, unpressed unchecked text uses the
		// tint, and unpressed checked text uses textColor, which is white unless XML sets it.
		ColorStateList stateList =
				new ColorStateList(
						new int[][] {
								new int[] { android.R.attr.state_pressed },
								new int[] { -android.R.attr.state_pressed, -android.R.attr.state_checked },
								new int[] { -android.R.attr.state_pressed, android.R.attr.state_checked },
						},
						new int[] {
								Color.GRAY,
								tintColor,
								textColor
						}
				);
		Button button = (Button) child;
		button.setTextColor(stateList);

		// Every child must be a Button and both drawable resources must be GradientDrawables, or
		// the casts throw. mutate() gives this button its own drawable state, so recoloring it
		// leaves other users of the same resource unchanged.
		Drawable checked = resources.getDrawable(checkedDrawableRes).mutate();
		Drawable unchecked = resources.getDrawable(uncheckedDrawableRes).mutate();

		((GradientDrawable) checked).setColor(tintColor);
		((GradientDrawable) checked).setStroke(strokeWidth, tintColor);
		((GradientDrawable) unchecked).setStroke(strokeWidth, tintColor);


		((GradientDrawable) checked).setCornerRadii(radiusCalculator.radiiFor(child));
		((GradientDrawable) unchecked).setCornerRadii(radiusCalculator.radiiFor(child));

		// Both drawables get the same radii array; the checked one is filled and outlined with the
		// tint, while the unchecked one is only outlined.
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { -android.R.attr.state_checked }, unchecked);
		states.addState(new int[] { android.R.attr.state_checked }, checked);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
			button.setBackground(states);
		else
			button.setBackgroundDrawable(states);
		
	}

	/**
	 * Chooses which corners of a child to round from its index, the group's child count and its
	 * orientation. The arrays follow GradientDrawable's order of x,y pairs for top-left,
	 * top-right, bottom-right and bottom-left, so leftRadii rounds the top-left and bottom-left
	 * corners.
	 */
	private class CornerRadiusCalculator {

		private final int checkedDrawableRes;
		private final int uncheckedDrawableRes;

		private final float[] leftRadii;
		private final float[] rightRadii;
		private final float[] noRadii;
		private final float[] allRadii;
		private final float[] topRadii;
		private final float[] bottomRadii;

		/**
		 * Corners meant to look square use 0.1dp rather than 0.
		 */
		private final float smallRadius
				= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.1f, getResources().getDisplayMetrics());

		private float radius;
		private int childCount;
		private int childIndex;
		private float[] currentRadii;
		
		public CornerRadiusCalculator(float cornerRadius)
		{
			checkedDrawableRes = R.drawable.radio_checked;
			uncheckedDrawableRes = R.drawable.radio_unchecked;
			// A count and index of -1 never match real values, so the first radiiFor call always
			// computes currentRadii.
			childCount = -1;
			childIndex = -1;
			radius = cornerRadius;


			leftRadii = new float[]{ radius, radius, smallRadius, smallRadius, smallRadius, smallRadius, radius, radius };
			rightRadii = new float[]{ smallRadius, smallRadius, radius, radius, radius, radius, smallRadius,smallRadius};
			noRadii = new float[]{ smallRadius, smallRadius, smallRadius, smallRadius, smallRadius, smallRadius, smallRadius, smallRadius};
			allRadii = new float[]{ radius, radius, radius, radius, radius, radius, radius, radius};
			topRadii = new float[]{ radius, radius, radius, radius, smallRadius, smallRadius, smallRadius, smallRadius};
			bottomRadii = new float[]{ smallRadius, smallRadius, smallRadius, smallRadius, radius, radius, radius, radius};
		}
		
		private int childCount()
		{
			return SegmentedGroup.this.getChildCount();
		}
		
		private int indexOf(View child)
		{
			return SegmentedGroup.this.indexOfChild(child);
		}
		
		private void updateRadii(int childCount, int childIndex)
		{
			// A call with the same count and index as the previous one reuses the last array
			// without recomputing.
			if (this.childCount == childCount && this.childIndex == childIndex)
				return;
			else {
				this.childCount = childCount;
				this.childIndex = childIndex;
			}

			// For example, with three horizontal buttons index 0 gets leftRadii, index 1 gets
			// noRadii and index 2 gets rightRadii, while a lone button gets allRadii.
			if (this.childCount == 1) {
				currentRadii = allRadii;
			} else if (this.childIndex == 0) {
				currentRadii =
						SegmentedGroup.this.getOrientation() == HORIZONTAL ? leftRadii : topRadii;
			} else if (this.childIndex == this.childCount - 1) {
				currentRadii = 
						SegmentedGroup.this.getOrientation() == HORIZONTAL ? rightRadii : bottomRadii;
			} else {
				currentRadii = noRadii;
			}
			
		}
		
		public float[] radiiFor(View view)
		{
			int currentChildCount = childCount();
			int currentChildIndex = indexOf(view);
			
			updateRadii(currentChildCount, currentChildIndex);
			
			return currentRadii;
		}
		
		public int checkedDrawable()
		{
			return checkedDrawableRes;
		}
		
		
		public int uncheckedDrawable()
		{
			return uncheckedDrawableRes;
		}
		
	}

}
