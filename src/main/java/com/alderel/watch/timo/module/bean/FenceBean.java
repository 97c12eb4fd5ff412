/*
 * Models a circular geofence: centre latitude and longitude, a radius defaulting to RADIUS_500, a
 * status, a name, and an active period kept as two "yyyy-MM-dd HH:mm:ss" strings, start and end.
 * The date and time accessors edit or slice those strings through shared static SimpleDateFormat
 * instances. They catch failures, so the field is left unchanged or the call returns 0, ERROR_DATE
 * or "00:00". The no-argument constructor fills start and end for today at 07:30 and 17:30, while
 * the full constructor leaves them null.
 */
package com.alderel.watch.timo.module.bean;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.Marker;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 围栏区域
 */

public class FenceBean implements Serializable{

    /**
     * These are preset radius values, but setRadius and the full constructor accept any int.
     */
    public static final int RADIUS_200 = 200;
    public static final int RADIUS_500 = 500;
    public static final int RADIUS_1000 = 1000;

    private long id;
    private double latitude;
    private double longitude;
    private int radius = RADIUS_500;
    private int status = STATE_CLOSE_0;

    public static final int STATE_CLOSE_0 = 0;
    public static final int STATE_OPEN_1 = 1;

    private String fenceName = "default";
    public String start;
    public String end;

    //静态变量
    private static final SimpleDateFormat FORMAT =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat FORMAT_DATE =  new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat FORMAT_TIME =  new SimpleDateFormat("HH:mm");

    /**
     * getDate returns this when start is null or shorter than ten characters.
     */
    public static final String ERROR_DATE =  "0000-00-00";

    /**
     * AMap overlay objects attached by callers; this class only stores them and prints them in
     * toString.
     */
    private Circle ci;
    private Marker marker;

    /**
     * Moves start and end onto the calendar day of millisecond and keeps each one's own time of
     * day, e.g. a start at 07:30:00 becomes 07:30:00 on the new day. A null or unparsable start or
     * end counts as 0 ms, so its time of day comes from the epoch instant in the default time
     * zone.
     */
    public void setDate(long millisecond) {
		try {
			Calendar cl = Calendar.getInstance();
			cl.setTimeInMillis(millisecond);

			int year = cl.get(Calendar.YEAR);
			int month = cl.get(Calendar.MONTH);
			int date = cl.get(Calendar.DATE);

			// Year, month and day must be read before cl is reused for start. The same Calendar is
			// then reset again for end.
			cl.setTimeInMillis(getStartInMillis());
			cl.set(Calendar.YEAR, year);
			cl.set(Calendar.MONTH, month);
			cl.set(Calendar.DATE, date);
			setStart(FORMAT.format(cl.getTime()));

			cl.setTimeInMillis(getEndInMillis());
			cl.set(Calendar.YEAR, year);
			cl.set(Calendar.MONTH, month);
			cl.set(Calendar.DATE, date);
			setEnd(FORMAT.format(cl.getTime()));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Characters 0–10 of the stored text are the yyyy-MM-dd part. A null or too short start throws
	 * and falls back to ERROR_DATE.
	 */
	public String getDate() {
		try {
			return start.substring(0, 10);
		} catch (Exception e) {
			e.printStackTrace();
			return ERROR_DATE;
		}
	}

    /**
     * Leaves start and end null and fenceName as "default", so getDate gives ERROR_DATE and the
     * time getters give "00:00" until these are set.
     */
    public FenceBean(long id, double latitude, double longitude, int radius, int status) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.status = status;
    }

    /**
     * Order matters here. setDate first puts today's date into start and end, with the epoch time
     * of day because both are still null. The time setters then overwrite hour and minute, giving
     * today at 07:30 and today at 17:30.
     */
    public FenceBean() {
        setDate(System.currentTimeMillis());
        setStartTime("7:30");
        setEndTime("17:30");
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Circle getCi() {
        return ci;
    }

    public void setCi(Circle ci) {
        this.ci = ci;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public String getFenceName() {
        return fenceName;
    }

    public void setFenceName(String fenceName) {
        this.fenceName = fenceName;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    /**
     * Parses the full start text. A null or malformed value is swallowed and yields 0, which
     * setDate and setStartTime then build on.
     */
    public long getStartInMillis() {
        long time = 0;
        try {
            time = FORMAT.parse(start).getTime();
        } catch (Exception e) {

        }
        return time;
    }

    public void setStartInMillis(long millisecond) {
        try {
            this.start = FORMAT.format(millisecond);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes hour and minute from "HH:mm" text and writes them into start, keeping its date and
     * seconds, e.g. 07:30:00 with "18:05" becomes 18:05:00 on the same day. Unparsable text throws
     * before start changes. Lenient parsing turns "25:00" into hour 1.
     */
    public void setStartTime(String time) {
        try {
            Calendar cl = Calendar.getInstance();
            Date newTime = FORMAT_TIME.parse(time);
            cl.setTime(newTime);

            int h = cl.get(Calendar.HOUR_OF_DAY);
            int m = cl.get(Calendar.MINUTE);

            cl.setTimeInMillis(getStartInMillis());
            cl.set(Calendar.HOUR_OF_DAY, h);
            cl.set(Calendar.MINUTE, m);
            long ms = cl.getTimeInMillis();
            start = FORMAT.format(ms);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Characters 11–16 of the stored text are its HH:mm part, and a null or too short start gives
     * "00:00".
     */
    public String getStartTime() {
		try {
			return start.substring(11, 16);
		} catch (Exception e) {
			e.printStackTrace();
			return "00:00";
		}
	}

	/**
	 * Works like getStartInMillis but reads end, and also gives 0 on failure.
	 */
	public long getEndInMillis() {
		long time = 0;
		try {
			time = FORMAT.parse(end).getTime();
		} catch (Exception e) {
		}
		return time;
	}

	public void setEndInMillis(long millisecond) {
		try {
			this.end = FORMAT.format(millisecond);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirrors setStartTime for end: hour and minute are replaced, and the date and seconds are
	 * kept.
	 */
	public void setEndTime(String time) {
		try {
			Calendar cl = Calendar.getInstance();
			Date newTime = FORMAT_TIME.parse(time);
			cl.setTime(newTime);

			int h = cl.get(Calendar.HOUR_OF_DAY);
			int m = cl.get(Calendar.MINUTE);

			cl.setTimeInMillis(getEndInMillis());
			cl.set(Calendar.HOUR_OF_DAY, h);
			cl.set(Calendar.MINUTE, m);

			long ms = cl.getTimeInMillis();
			end = FORMAT.format(ms);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getEndTime() {
		try {
			return end.substring(11, 16);
		} catch (Exception e) {
			e.printStackTrace();
			return "00:00";
		}
	}

    @Override
    public String toString() {
        return "FenceBean{" +
                "id=" + id +
                ", fenceName='" + fenceName + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", radius=" + radius +
                ", status=" + status +
                ", start='" + start + '\'' +
                ", end='" + end + '\'' +
                ", ci=" + ci +
                ", marker=" + marker +
                '}';
    }
}
