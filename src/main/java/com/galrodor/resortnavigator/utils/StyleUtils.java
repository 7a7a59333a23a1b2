/*
 * Applies a color theme stored in the "resort_navigator" shared preferences to toolbars, tabs,
 * spinners, buttons and rating bars, and builds small pieces of UI: icon buttons, HTML
 * descriptions, address rows and an opening-hours listing. Each instance caches its colors when
 * constructed. reloadColors refreshes that cache, and setDefaultColors writes the resource
 * defaults and then reloads them, so views styled before a reload keep their old colors. Static
 * helpers cover HTML parsing, large-screen detection, progress dialogs and contrast-ratio checks.
 * wrapHours waits for the first layout pass, because it needs measured sizes and computed line
 * breaks.
 */
package com.galrodor.resortnavigator.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.Toolbar;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.Business;
import com.galrodor.resortnavigator.model.Hours;
import com.galrodor.resortnavigator.model.Simple;
import com.caverock.androidsvg.RenderOptions;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Color fields hold ARGB ints, and 0 means "not set". The toolbar and background setters skip a
 * zero color, while setTabLayout, setButtonColor and the drawable-based setters apply it as it is,
 * and 0 is fully transparent.
 */
public class StyleUtils {

    /**
     * Copies the app's resource colors into the preferences, with the highlighted-text color set
     * to the accent resource, then reloads this instance's fields from them.
     */
    public void setDefaultColors(Context context) {
	    SharedPreferences.Editor editor = context.getSharedPreferences("resort_navigator", Context.MODE_PRIVATE).edit();
	    editor.putInt("colorPrimary", context.getResources().getColor(R.color.app_colorPrimary));
	    editor.putInt("colorBackground", context.getResources().getColor(R.color.app_background));
	    editor.putInt("colorAccent", context.getResources().getColor(R.color.app_colorAccent));
	    editor.putInt("colorHighlightedText", context.getResources().getColor(R.color.app_colorAccent));
	    editor.putInt("colorIcon", -1);

        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the reloadColors call right after it already reads the new values.
        editor.apply();
	    reloadColors(context);
    }

	/**
	 * On a first run with nothing stored, every color is 0 until setDefaultColors is called.
	 */
	public StyleUtils(Context context) {
		reloadColors(context);
	}

	public void reloadColors(Context context) {
		SharedPreferences sp = context.getSharedPreferences("resort_navigator", Context.MODE_PRIVATE);
		colorPrimary = sp.getInt("colorPrimary", 0);
		colorBackground = sp.getInt("colorBackground", 0);
		colorAccent = sp.getInt("colorAccent", 0);
		// colorAccent must be read first, because it is the fallback when no highlighted-text
		// color is stored.
		colorHighlightedText = sp.getInt("colorHighlightedText", colorAccent);
	}

    /**
     * Each drawable is created lazily from the color current at its first use and is then reused,
     * so later color changes do not rebuild it.
     */
    private ColorDrawable cdAccent;
	private ColorDrawable cd;

	private int colorPrimary;
	private int colorBackground;
	private int colorAccent;
	private int colorHighlightedText;

    /**
     * Forces a TextInputLayout's hint color by setting its private mFocusedTextColor and
     * mDefaultTextColor fields through reflection, then invokes its private updateLabelState so
     * the label is refreshed. Any lookup or access failure is caught and printed, and changes made
     * before the failing step stay in place.
     */
    public static void setInputTextLayoutColor(int color, TextInputLayout til) {
	    try {
		    Field f = til.getClass().getDeclaredField("mFocusedTextColor");
		    f.setAccessible(true);
		    // A single empty state set matches every view state, so the one color applies whether
		    // the field is focused or idle.
		    ColorStateList csl = new ColorStateList(
				    new int[][]{new int[0]},
				    new int[]{color}
		    );
		    f.set(til, csl);

		    Field f2 = TextInputLayout.class.getDeclaredField("mDefaultTextColor");
		    f2.setAccessible(true);
		    f2.set(til, csl);

		    Method m = til.getClass().getDeclaredMethod("updateLabelState", boolean.class);
		    m.setAccessible(true);
		    m.invoke(til, true);
	    } catch (Exception e) {
		    e.printStackTrace();
	    }
    }

    /**
     * Paints the toolbar with the primary color and the window's root view with the background
     * color, each only when that color is set.
     */
    public void setToolbarAndBackground(Toolbar toolbar) {
	    if (colorPrimary != 0)
	        toolbar.setBackgroundColor(colorPrimary);
	    if (colorBackground != 0)
	        toolbar.getRootView().setBackgroundColor(colorBackground);
    }

	public void setBackground(View view) {
		if (colorPrimary != 0)
			view.setBackgroundColor(colorBackground);
	}

    public void setCollapsableToolbarAndBackground(CollapsingToolbarLayout toolbar) {
	    if (colorPrimary != 0) {
	        toolbar.setBackgroundColor(colorPrimary);
            toolbar.setContentScrimColor(colorPrimary);
        }
	    if (colorBackground != 0)
	        toolbar.getRootView().setBackgroundColor(colorBackground);
    }

    /**
     * Expects the layout to contain ids toolbar and collapsing_toolbar. The second is cast to
     * CollapsingToolbarLayout, so a different view type under that id throws ClassCastException.
     * The toolbar becomes the action bar with a back arrow before it is colored.
     */
    public void setCollapsableToolbarAndBackground(AppCompatActivity activity) {
	    Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);

        if (activity.getSupportActionBar() != null) {
	        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	        activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.outline_arrow_back_white_shadow_24);
        }

        setCollapsableToolbarAndBackground((CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_toolbar));
    }

    /**
     * There is no zero check here, so with no stored colors the tab background and indicator
     * become transparent.
     */
    public void setTabLayout(TabLayout tabLayout) {
        tabLayout.setBackgroundColor(colorPrimary);
        tabLayout.setSelectedTabIndicatorColor(colorAccent);
    }

    /**
     * The popup drawable is built once, from the background color at the first call, and is shared
     * by every spinner styled through this instance.
     */
    public void setSpinner(Spinner spinner){
        if (cd == null)
            cd=new ColorDrawable(colorBackground);
        spinner.setPopupBackgroundDrawable(cd); // set the color
    }

    public void setButtonColor(Button button) {
        button.setBackgroundColor(colorAccent);
    }

	public int getColorPrimary() {
		return colorPrimary;
	}

	/**
	 * These setters change only this instance. Nothing is written back to preferences, and the
	 * next reloadColors overwrites them.
	 */
	public void setColorPrimary(int colorPrimary) {
		this.colorPrimary = colorPrimary;
	}

	public int getColorBackground() {
		return colorBackground;
	}

	public void setColorBackground(int colorBackground) {
		this.colorBackground = colorBackground;
	}

	public int getColorAccent() {
		return colorAccent;
	}

	public void setColorAccent(int colorAccent) {
		this.colorAccent = colorAccent;
	}

	public int getColorHighlightedText() {
		return colorHighlightedText;
	}

	public void setColorHighlightedText(int colorHighlightedText) {
		this.colorHighlightedText = colorHighlightedText;
	}

	/**
	 * Tints the stars with the accent color on API 21 and newer. On older versions the bar is left
	 * unchanged.
	 */
	public void setRatingBar(AppCompatRatingBar ratingBar) {
        if (cdAccent == null)
            cdAccent = new ColorDrawable(colorAccent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ratingBar.setProgressTintList(ColorStateList.valueOf(colorAccent));
    }

    /**
     * Builds a centered label on the accent color that shares its parent LinearLayout's width
     * equally with sibling buttons, and lines caps its line count. On API 26+ the text shrinks
     * from 14sp down to 8sp in 1sp steps to fit. On API 29+ it uses simple line breaking without
     * hyphenation.
     */
    public TextView createButtonTextView(Context context, String title, int lines) {
        TextView textView = new TextView(context);
        textView.setBackgroundColor(colorAccent);
        textView.setGravity(Gravity.CENTER);
        textView.setText(title);
        textView.setMaxLines(lines);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            textView.setAutoSizeTextTypeUniformWithConfiguration(8, 14, 1, TypedValue.COMPLEX_UNIT_SP);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                textView.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
                textView.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
            }
        }

        float dp = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels, rounded to the nearest pixel. At density 2.0, 5dp gives (int)
        // 10.5 = 10 px and 2dp gives (int) 4.5 = 4 px.
        int px5 = (int) (5 * dp + 0.5f);
        int px2 = (int) (2 * dp + 0.5f);

        textView.setPadding(px5, px5, px5, px5);

        // A width of 0 with weight 1 lets the parent split its width evenly among the buttons.
        // Margins are 2dp at the sides, 5dp on top and none at the bottom.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        lp.setMargins(px2, px5, px2, 0);
        textView.setLayoutParams(lp);

        return textView;
    }

    /**
     * Creates a one-line button with an SVG icon above the title and appends it to linearLayout.
     * If the SVG cannot be parsed, the stack trace is printed and the button is still added,
     * without an icon.
     */
    public TextView createButton(String title, String svgSource, LinearLayout linearLayout, Context context) {
        TextView textView = createButtonTextView(context, title, 1);

        try {
            SVG svg = SVG.getFromString(svgSource);
            // Sets a white fill on the root svg element, which shapes without a fill of their own
            // inherit.
            RenderOptions ro = RenderOptions.create().css("svg {fill: #ffffff;}");
            // 36dp in pixels, e.g. 108 px at density 3.0. The picture is rendered and bounded at
            // this square size.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, context.getResources().getDisplayMetrics());
            Drawable drawable = new PictureDrawable(svg.renderToPicture(size,size, ro));
            drawable.setBounds(0, 0, size, size);

            // Software rendering for this view, because hardware-accelerated canvases on older
            // Android versions do not draw Picture content.
            textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            textView.setCompoundDrawables(null, drawable, null, null);
        } catch (SVGParseException e) {
            e.printStackTrace();
        }

        linearLayout.addView(textView);
        return textView;
    }

	/**
	 * Creates a two-line button with a drawable resource above the title and appends it to
	 * linearLayout.
	 */
	public TextView createButton(String title, int iconResource, LinearLayout linearLayout, Context context) {
		TextView textView = createButtonTextView(context, title, 2);

        Drawable img = context.getResources().getDrawable(iconResource);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to its intrinsic size.
        img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
        textView.setCompoundDrawables(null, img, null, null);

		linearLayout.addView(textView);
		return textView;
	}

	/**
	 * On API 24+ the legacy mode keeps the block-element spacing of the older single-argument call
	 * used below.
	 */
	public static Spanned getSpannedText(String htmlText) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY);
		} else {
			return Html.fromHtml(htmlText);
		}
	}

	/**
	 * Links in the HTML become clickable through LinkMovementMethod and are drawn in the
	 * highlighted-text color.
	 */
	public void htmlToTextView(TextView textView, String htmlText) {
		textView.setText(getSpannedText(htmlText));
		textView.setLinkTextColor(colorHighlightedText);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * The HTML description is used when it is non-null and non-empty. Otherwise the plain
	 * description is set as it is.
	 */
	public void setDescriptionFromModel(TextView textView, Simple model) {
		if (model.getHtmlDescription() != null && !model.getHtmlDescription().equals("")) {
			htmlToTextView(textView, model.getHtmlDescription());
		} else {
			textView.setText(model.getDescription());
		}
	}

    /**
     * After layout, rewraps the description (id description) so the lines level with the hours
     * block (id hours) end in hard line breaks, then gives the description an 8dp end margin. It
     * needs the text Layout and the block's measured height, and neither exists before layout, so
     * the work runs in a one-shot global layout listener.
     */
    public void wrapHours(RelativeLayout contentLayout) {
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so it runs only once. setText and setLayoutParams
                // below trigger another layout pass, which would otherwise call it again.
                contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                TextView textView = contentLayout.findViewById(R.id.description);
                Layout layout = textView.getLayout();
                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();

                // 8dp in pixels, rounded down. At 480 dpi, 8 * 480 / 160 = 24 px.
                int px8 = 8 * contentLayout.getResources().getDisplayMetrics().densityDpi / 160;

                LinearLayout linearLayout = contentLayout.findViewById(R.id.hours);

                if (linearLayout.getVisibility() != View.GONE) {
                    int hoursHeight = linearLayout.getMeasuredHeight();
                    int[] contentLocation = new int[2];
                    int[] textViewLocation = new int[2];
                    contentLayout.getLocationInWindow(contentLocation);
                    textView.getLocationInWindow(textViewLocation);

                    int start = 0;
                    int end;
                    int index = 0;
                    // The description's top offset within the content layout, used to tell which
                    // text lines sit beside the hours block.
                    int start_y = textViewLocation[1] - contentLocation[1];
                    int lineHeight = textView.getLineHeight();

                    String text = textView.getText().toString();
                    StringBuilder stringBuilder = new StringBuilder();

                    boolean isNewLine;

                    if (text.length() != 0 && layout != null) {
                        // Rewrap the lines beside the hours block so each ends with an explicit break
                        while (start_y < hoursHeight + px8 && index < layout.getLineCount()) {
                            end = layout.getLineEnd(index);
                            isNewLine = text.substring(start, end).contains("\n");

                            // A soft-wrapped line is trimmed and closed with "\n" so it keeps its
                            // current break. A line that already contains a newline is copied
                            // untouched, and an empty range is skipped.
                            if (end > 0 && !isNewLine && start != end) {
                                stringBuilder.append(text.substring(start,end).trim());
                                stringBuilder.append("\n");
                            } else if (isNewLine) {
                                stringBuilder.append(text.substring(start, end));
                            }

                            start_y += lineHeight;
                            index += 1;
                            start = end;
                        }

                        // The rest of the text is appended as one trimmed run and wraps freely
                        // below the block.
                        stringBuilder.append(text.substring(start).trim());

                        textView.setText(stringBuilder.toString());
                    }
                }

                // Sets the right margin and, on API 17+, the end margin to 8dp, keeping the other
                // margins.
                relativeLayoutParams.setMargins(relativeLayoutParams.leftMargin, relativeLayoutParams.topMargin, px8, relativeLayoutParams.bottomMargin);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    relativeLayoutParams.setMarginEnd(px8);

                textView.setLayoutParams(relativeLayoutParams);
            }
        });
    }


    /**
     * Fills the address, city, state and zip views of a row from the business. A blank address
     * hides the address view, and when the address and city are both empty the whole row is
     * hidden.
     */
    public void buildAddress(Business business, View convertView) {
	    if (!TextUtils.isEmpty(business.getAddress())) {
		    TextView addressTextView = convertView.findViewById(R.id.address);
            addressTextView.setText(business.getAddress().trim());
        } else {
			convertView.findViewById(R.id.address).setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(business.getAddress()) && TextUtils.isEmpty(business.getCity())) {
			if (TextUtils.isEmpty(business.getAddress())) {
				convertView.setVisibility(View.GONE);
			} else {
				convertView.findViewById(R.id.city).setVisibility(View.GONE);
				convertView.findViewById(R.id.state).setVisibility(View.GONE);
				convertView.findViewById(R.id.zip).setVisibility(View.GONE);
			}
        } else {
            // The city gets a trailing comma only when a non-blank state follows, so "Aspen" with
            // "CO" shows "Aspen," and "CO". A field with an empty value leaves its view's existing
            // text unchanged.
            if (business.getCity() != null && !business.getCity().trim().equals("") && business.getState() != null && !business.getState().trim().equals("")) {
	            ((TextView) convertView.findViewById(R.id.city)).setText(business.getCity().trim() + ",");
            } else if (!TextUtils.isEmpty(business.getCity()))
	            ((TextView) convertView.findViewById(R.id.city)).setText(business.getCity().trim());

            if (!TextUtils.isEmpty(business.getState()))
	            ((TextView) convertView.findViewById(R.id.state)).setText(business.getState().trim());

            if (!TextUtils.isEmpty(business.getZip()))
	            ((TextView) convertView.findViewById(R.id.zip)).setText(business.getZip().trim());
        }
    }

	/**
	 * Reports whether the physical screen diagonal exceeds 13.7 inches, dividing the real display
	 * size in pixels by the x and y dpi. Before API 17 it always returns false.
	 */
	public static Boolean checkExtraLargeDisplay(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Display display = activity.getWindowManager().getDefaultDisplay();

			Point realSize = new Point();

			display.getRealSize(realSize);
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

			// For example, 2560 x 1600 px at 220 dpi gives 11.64 by 7.27 inches, a diagonal of
			// about 13.72, so the result is true.
			float xInches = realSize.x / dm.xdpi;
			float yInches = realSize.y / dm.ydpi;
			double diagonalInches = Math.sqrt(Math.pow(xInches, 2) + Math.pow(yInches, 2));

			return (diagonalInches > 13.7);
		} else {
			return false;
		}
	}

	/**
	 * Writes day ranges into beachHoursDays and their times into beachHoursTimes, one range per
	 * entry. Consecutive days whose hour lists match the first day of the current range are
	 * merged. For example, if Mon to Fri share 9:00 - 17:00 and Sat and Sun share 10:00 - 14:00,
	 * the days read "Mon - Fri" and "Sat - Sun", provided hoursListEqual reports those lists as
	 * equal. A null map leaves both views untouched.
	 */
	public void buildHoursText(Map<String, List<Hours>> hoursMap, TextView beachHoursTimes, TextView beachHoursDays, Boolean oneLiner) {
		Map<String, String> dayOfWeek = new LinkedHashMap<>();
		dayOfWeek.put("Mon", "Monday");
		dayOfWeek.put("Tue", "Tuesday");
		dayOfWeek.put("Wed", "Wednesday");
		dayOfWeek.put("Thu", "Thursday");
		dayOfWeek.put("Fri", "Friday");
		dayOfWeek.put("Sat", "Saturday");
		dayOfWeek.put("Sun", "Sunday");

		StringBuilder daysHoursString = new StringBuilder();
		StringBuilder timesString = new StringBuilder();

		if (hoursMap != null) {
			String startDay = "";
			String dayBefore = "";
			List<Hours> hoursList = null;
			// startDay is empty only on the first pass, which just records Monday's list. Each
			// later day either extends the range or first writes out the range that ended before
			// it.
			for (String day : dayOfWeek.keySet()) {
				if (startDay.equals("")) {
					hoursList = hoursMap.get(day);
				} else {
					// Days with the same hours as the range start are merged into one range
					if (Hours.hoursListEqual(hoursList, hoursMap.get(day))) {
						dayBefore = day;
						continue;
					}

					boolean hasQuery = false;
					int listCounter = 0;

					// A day missing from the map has a null list and is shown as Closed, and this
					// is written even when oneLiner is set.
					if (hoursList == null) {
						timesString.append("Closed\n");
					} else {
						StringBuilder innerString = null;
						for(Hours hours : hoursList) {
							if (innerString == null) {
								innerString = new StringBuilder();
							} else {
								innerString.append("\n");
								listCounter++;
							}

							// An entry with "?" as both open and close marks the range as unknown,
							// and then neither its times nor its day label are written.
							if (hours.getOpen().equals("?") && hours.getClose().equals("?")) {
								hasQuery = true;
							} else {
								innerString.append(hours.getOpen());
								innerString.append(" - ");
								innerString.append(hours.getClose());
							}
						}

						if (innerString != null && !oneLiner && !hasQuery) {
							timesString.append(innerString.toString());
							timesString.append("\n");
						}
					}

					// The label is the full day name for a single day, or short names such as "Mon
					// - Wed" when dayBefore extended the range.
					if (!oneLiner && !hasQuery) {
						if (!dayBefore.equals("")) {
							startDay = startDay + " - " + dayBefore;
						}

						if (!startDay.contains("-"))
							startDay = dayOfWeek.get(startDay);

						daysHoursString.append(startDay);
						daysHoursString.append("\n");

						// listCounter counts a range's time slots beyond the first. When it is
						// nonzero, one extra line is added under the day label.
						if (listCounter != 0) {
							daysHoursString.append("\n");
						}
					}

					hoursList = hoursMap.get(day);
					dayBefore = "";
				}
				startDay = day;
			}

			// The last range is written out the same way, but without a trailing newline.
			boolean hasQuery = false;
			int listCounter = 0;

			if (hoursList == null) {
				timesString.append("Closed");
			} else {
				StringBuilder innerString = null;
				for(Hours hours : hoursList) {
					if (innerString == null) {
						innerString = new StringBuilder();
					} else {
						innerString.append("\n");
						listCounter++;
					}

					if (hours.getOpen().equals("?") && hours.getClose().equals("?")) {
						hasQuery = true;
					} else {
						innerString.append(hours.getOpen());
						innerString.append(" - ");
						innerString.append(hours.getClose());
					}
				}

				if (innerString != null && !oneLiner && !hasQuery)
					timesString.append(innerString.toString());
			}

			if (!oneLiner && !hasQuery) {
				if (!dayBefore.equals("")) {
					startDay = startDay + " - " + dayBefore;
				}

				daysHoursString.append(!startDay.contains("-") ? dayOfWeek.get(startDay) : startDay);

				if (listCounter != 0) {
					daysHoursString.append("\n");
				}
			}

			// Both views are made visible only here, so they stay as they were when hoursMap is
			// null.
			beachHoursDays.setText(daysHoursString);
			beachHoursTimes.setText(timesString);

			beachHoursDays.setVisibility(View.VISIBLE);
			beachHoursTimes.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows an indeterminate spinner dialog at once, styled with CustomAlertDialog. Touches
	 * outside it do not close it, so the caller dismisses the returned dialog.
	 */
	public static ProgressDialog createProgressDialog(Context context, String title, String message) {
		ProgressDialog dialog = new ProgressDialog(context, R.style.CustomAlertDialog);

		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		return dialog;
	}

	/**
	 * Prints to standard output with a DEBUG prefix, e.g. "DEBUG: count - 3".
	 */
	public static void debugText(String label, Object value) {
		System.out.println("DEBUG: " + label + " - " + value);
	}

	public static void debugText(String label) {
		System.out.println("DEBUG: " + label);
	}

	// Contrast ratio of the two colors' relative luminances
	private static double contrast(int color1, int color2) {
		double L1 = Color.luminance(color1);
		double L2 = Color.luminance(color2);

		return ((Math.max(L1, L2) + 0.05) / (Math.min(L1, L2) + 0.05));
	}

	/**
	 * The ratio is (lighter luminance + 0.05) / (darker + 0.05) and must be strictly above 4.5.
	 * Black on white gives 1.05 / 0.05 = 21 and passes, while two equal colors give 1 and fail.
	 */
	public static boolean passesContrast(int color1, int color2) {
		return (contrast(color1, color2) > 4.5);
	}
}
