package pelmelix.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Intent whose extra accessors never throw: every get and put swallows any Throwable raised by
 * Intent. Reading an extra unparcels the whole extras bundle on first access, so one malformed or
 * unloadable entry can make a read of any key fail; here that failure becomes the default value or
 * null instead of a crash.
 */
public class SafeIntent extends Intent
{

  /**
   * Builds on Intent's copy constructor; all later reads and writes act on this copy.
   */
  public SafeIntent(Intent localIntent)
  {
    super(localIntent);
  }

  /**
   * Primitive getters return defaultValue both when the key is absent and when the read throws, so
   * callers cannot tell the two apart.
   */
  public boolean getBooleanExtra(String paramString, boolean defaultValue)
  {
    boolean ret = defaultValue;
    try {
		ret = super.getBooleanExtra(paramString, defaultValue);
	} catch (Throwable t) {
	}
    return ret;
  }

  public byte getByteExtra(String paramString, byte defaultValue)
  {
	  byte ret = defaultValue;
	  try {
		  ret = super.getByteExtra(paramString, defaultValue);
		} catch (Throwable t) {
		}
	return ret;
  }

  public short getShortExtra(String paramString, short defaultValue)
  {
	  short ret = defaultValue;
	  try {
		  ret = super.getShortExtra(paramString, defaultValue);
		} catch (Throwable t) {
		}
	return ret;
}

  public char getCharExtra(String paramString, char defaultValue)
  {
	  char ret = defaultValue;
	  try {
		  ret = super.getCharExtra(paramString, defaultValue);
		} catch (Throwable t) {
		}
	return ret;
}

  public int getIntExtra(String paramString, int defaultValue)
  {
	  int ret = defaultValue;
	  try {
		  ret = super.getIntExtra(paramString, defaultValue);
		} catch (Throwable t) {
		}
	return ret;
}

  public long getLongExtra(String paramString, long defaultValue)
  {
	  long ret = defaultValue;
	  try {
		  ret = super.getLongExtra(paramString, defaultValue);
		} catch (Throwable t) {
	}
	return ret;
}

  public float getFloatExtra(String paramString, float defaultValue)
  {
	  float ret = defaultValue;
	  try {
		  ret = super.getFloatExtra(paramString, defaultValue);
		} catch (Throwable t) {
	}
	return ret;
}

  public double getDoubleExtra(String paramString, double defaultValue)
  {
	  double ret = defaultValue;
	  try {
		  ret = super.getDoubleExtra(paramString, defaultValue);
		} catch (Throwable t) {
	}
	return ret;
	}

  /**
   * Object and array getters return null both for a missing key and for a failed read.
   */
  public String getStringExtra(String paramString)
  {
	  String ret = null;
	  try {
		  ret = super.getStringExtra(paramString);
		} catch (Throwable t) {
	}
	return ret; 
	}

  public CharSequence getCharSequenceExtra(String paramString)
  {
	  CharSequence ret = null;
	  try {
		  ret = super.getCharSequenceExtra(paramString);
		} catch (Throwable t) {
	}
	return ret;
}

  /**
   * The catch does not cover a wrong type. T is erased, so a value of another Parcelable class
   * fails with ClassCastException at the caller's assignment, outside this method.
   */
  public <T extends Parcelable> T getParcelableExtra(String paramString)
  {
	  T ret = null;
	  try {
		  ret = super.getParcelableExtra(paramString);
		} catch (Throwable t) {
	}
	return ret;
}

  public Parcelable[] getParcelableArrayExtra(String paramString)
  {
	  Parcelable[] ret = null;
	  try {
		  ret = super.getParcelableArrayExtra(paramString);
		} catch (Throwable t) {
	}
	return ret;
}

  /**
   * Elements are not checked here either: a wrong element class shows up only when the caller
   * reads from the list.
   */
  public <T extends Parcelable> ArrayList<T> getParcelableArrayListExtra(String paramString)
  {
	  ArrayList<T> ret = null;
	  try {
		  ret = super.getParcelableArrayListExtra(paramString);
		} catch (Throwable t) {
	}
	return ret;
}

  /**
   * A value that cannot be deserialized, for example because its class is not loadable in this
   * process, yields null rather than an exception.
   */
  public Serializable getSerializableExtra(String paramString)
  {
	  Serializable ret = null;
	  try {
		  ret = super.getSerializableExtra(paramString);
		} catch (Throwable t) {
	}
	return ret;
}

  public ArrayList<Integer> getIntegerArrayListExtra(String paramString)
  {
	  ArrayList<Integer> ret = null;
	  try {
		  ret = super.getIntegerArrayListExtra(paramString);
		} catch (Throwable t) {
	}
	return ret;
}

  public ArrayList<String> getStringArrayListExtra(String paramString)
  {
	  ArrayList<String> ret = null;
	  try {
		  ret = super.getStringArrayListExtra(paramString);
		} catch (Throwable t) {
	}
	return ret;
}

  public boolean[] getBooleanArrayExtra(String paramString)
  {
	  boolean[] ret = null;
	  try {
		  ret = super.getBooleanArrayExtra(paramString);
		} catch (Throwable t) {
	}
	return ret;
}

  public byte[] getByteArrayExtra(String paramString)
  {
	  byte[] ret = null;
	  try {
		  ret = super.getByteArrayExtra(paramString);
		} catch (Throwable t) {
	}
	return ret;
}

  public short[] getShortArrayExtra(String paramString)
  {
	  short[] ret = null;
	  try {
		  ret = super.getShortArrayExtra(paramString);
		} catch (Throwable t) {
	}
	return ret;
}

  public char[] getCharArrayExtra(String paramString)
  {
	  char[] ret = null;
	  try {
		  ret = super.getCharArrayExtra(paramString);
		} catch (Throwable t) {
	}
	return ret;
}

  public int[] getIntArrayExtra(String paramString)
  {
	  int[] ret = null;
	  try {
		  ret = super.getIntArrayExtra(paramString);
		} catch (Throwable t) {
	}
	return ret;
}

  public long[] getLongArrayExtra(String paramString)
  {
	  long[] ret = null;
	  try {
		  ret = super.getLongArrayExtra(paramString);
		} catch (Throwable t) {
	}
	return ret;
}

  public float[] getFloatArrayExtra(String paramString)
  {
	  float[] ret = null;
	  try {
		  ret = super.getFloatArrayExtra(paramString);
		} catch (Throwable t) {
	}
	return ret;
}

  public double[] getDoubleArrayExtra(String paramString)
  {
	  double[] ret = null;
	  try {
		  ret = super.getDoubleArrayExtra(paramString);
		} catch (Throwable t) {
	}
	return ret;
}

  public String[] getStringArrayExtra(String paramString)
  {
	  String[] ret = null;
	  try {
		  ret = super.getStringArrayExtra(paramString);
		} catch (Throwable t) {
	}
	return ret;
}

  /**
   * In every put method ret starts as this. A failed put still returns this intent, so call chains
   * keep going, but the extra is not stored. A caller that must know whether the value landed has
   * to read it back.
   */
  public Intent putExtra(String name, boolean value)
  {
	  Intent ret = this;
	  try {
		  ret = super.putExtra(name, value);
		} catch (Throwable t) {
	}
	return ret;
}

  public Intent putExtra(String name, byte value)
  {
	  Intent ret = this;
	  try {
		  ret = super.putExtra(name, value);
		} catch (Throwable t) {
	}
	return ret;
}

  public Intent putExtra(String name, char value)
  {
	  Intent ret = this;
	  try {
		  ret = super.putExtra(name, value);
		} catch (Throwable t) {
	}
	return ret;
}

  public Intent putExtra(String name, short value)
  {
	  Intent ret = this;
	  try {
		  ret = super.putExtra(name, value);
		} catch (Throwable t) {
	}
	return ret;
}

  public Intent putExtra(String name, int value)
  {
	  Intent ret = this;
	  try {
		  ret = super.putExtra(name, value);
		} catch (Throwable t) {
	}
	return ret;
}

  public Intent putExtra(String name, long value)
  {
	  Intent ret = this;
	  try {
		  ret = super.putExtra(name, value);
		} catch (Throwable t) {
	}
	return ret;
}

  public Intent putExtra(String name, float value)
  {
	  Intent ret = this;
	  try {
		  ret = super.putExtra(name, value);
		} catch (Throwable t) {
	}
	return ret;
}

  public Intent putExtra(String name, double value)
  {
	  Intent ret = this;
	  try {
		  ret = super.putExtra(name, value);
		} catch (Throwable t) {
	}
	return ret;
}

  public Intent putExtra(String name, String value)
  {
	  Intent ret = this;
	  try {
		  ret = super.putExtra(name, value);
		} catch (Throwable t) {
	}
	return ret;
}

  public Intent putExtra(String name, CharSequence value)
  {
	  Intent ret = this;
	  try {
		  ret = super.putExtra(name, value);
		} catch (Throwable t) {
	}
	return ret;
}

  public Intent putExtra(String name, Parcelable value)
  {
	  Intent ret = this;
	  try {
		  ret = super.putExtra(name, value);
		} catch (Throwable t) {
	}
	return ret;
}

  public Intent putExtra(String name, Parcelable[] value)
  {
	  Intent ret = this;
	  try {
		  ret = super.putExtra(name, value);
		} catch (Throwable t) {
	}
	return ret;
}

  public Intent putParcelableArrayListExtra(String name, ArrayList<? extends Parcelable> value)
  {
	  Intent ret = this;
	  try {
		  ret = super.putParcelableArrayListExtra(name, value);
		} catch (Throwable t) {
	}
	return ret;
}

  public Intent putIntegerArrayListExtra(String name, ArrayList<Integer> value)
  {
	  Intent ret = this;
	  try {
		  ret =super.putIntegerArrayListExtra(name, value);
		} catch (Throwable t) {
	}
	return ret;
}

  public Intent putStringArrayListExtra(String name, ArrayList<String> value)
  {
	  Intent ret = this;
	  try {
		  ret = super.putStringArrayListExtra(name, value);
		} catch (Throwable t) {
	}
	return ret;
}

  public Intent putExtra(String name, Serializable value)
  {
	  Intent ret = this;
	  try {
		  ret = super.putExtra(name, value);
		} catch (Throwable t) {
	}
	return ret;
}

  public Intent putExtra(String name, boolean[] value)
  {
	  Intent ret = this;
	  try {
		  ret = super.putExtra(name, value);
		} catch (Throwable t) {
	}
	return ret;
}

  public Intent putExtra(String name, byte[] value)
  {
	  Intent ret = this;
	  try {
		  ret = super.putExtra(name, value);
		} catch (Throwable t) {
	}
	return ret;
}

  public Intent putExtra(String name, short[] value)
  {
	  Intent ret = this;
	  try {
		  ret = super.putExtra(name, value);
		} catch (Throwable t) {
	}
	return ret;
}

  public Intent putExtra(String name, char[] value)
  {
	  Intent ret = this;
	  try {
		  ret = super.putExtra(name, value);
		} catch (Throwable t) {
	}
	return ret;
}

  public Intent putExtra(String name, int[] value)
  {
	  Intent ret = this;
	  try {
		  ret =super.putExtra(name, value);
		} catch (Throwable t) {
	}
	return ret;
}

  public Intent putExtra(String name, long[] value)
  {
	  Intent ret = this;
	  try {
		  ret = super.putExtra(name, value);
		} catch (Throwable t) {
	}
	return ret;
}

  public Intent putExtra(String name, float[] value)
  {
	  Intent ret = this;
	  try {
		  ret = super.putExtra(name, value);
		} catch (Throwable t) {
	}
	return ret;
}

  public Intent putExtra(String name, double[] value)
  {
	  Intent ret = this;
	  try {
		  ret = super.putExtra(name, value);
		} catch (Throwable t) {
	}
	return ret;
}

  public Intent putExtra(String name, String[] value)
  {
	  Intent ret = this;
	  try {
		  ret = super.putExtra(name, value);
		} catch (Throwable t) {
	}
	return ret;
}

  public Intent putExtra(String name, Bundle value)
  {
	  Intent ret = this;
	  try {
		  ret = super.putExtra(name, value);
		} catch (Throwable t) {
	}
	return ret;
}

  /**
   * On failure this intent is still returned, and no entry from extras is guaranteed to have been
   * added.
   */
  public Intent putExtras(Bundle extras)
  {
	  Intent ret = this;
	  try {
		  ret = super.putExtras(extras);
		} catch (Throwable t) {
	}
	return ret;
}

  public Bundle getBundleExtra(String paramString)
  {
	  Bundle ret = null;
	  try {
		  ret = super.getBundleExtra(paramString);
		} catch (Throwable t) {
	}
	return ret;
	}
}
