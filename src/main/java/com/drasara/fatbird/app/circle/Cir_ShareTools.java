/*
 * Keeps the paths of uploaded post images in the private preferences file "circle" under the key
 * "postimg". saveUploadImage merges new paths into the stored set, dropping duplicates.
 * getUploadImage returns them as an array in no fixed order, and returns an empty array when none
 * are saved.
 */
package com.drasara.fatbird.app.circle;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Cir_ShareTools {
	public static String[] getUploadImage(Context cton)
	{
		SharedPreferences share = cton.getSharedPreferences("circle", Context.MODE_PRIVATE);
		Set<String> set = share.getStringSet("postimg",new HashSet<String>());
		String[] names = new String[set.size()];
		set.toArray(names);
		return names;
	}
	public static void saveUploadImage(Context cton,List<String> path)
	{
		// copy: the set returned by SharedPreferences must not be modified
		Set<String> stringSet = new HashSet<String>(cton.getSharedPreferences("circle", Context.MODE_PRIVATE).getStringSet("postimg", new HashSet<String>()));
		SharedPreferences.Editor edit = cton.getSharedPreferences("circle", Context.MODE_PRIVATE).edit();
		stringSet.addAll(path);
		edit.putStringSet("postimg",stringSet);
		// commit writes synchronously before returning.
		edit.commit();
	}
}
