package com.gallavia.ksing.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The change-face catalogue: tabs of faces, each with the zips that can be downloaded for it. It
 * is cached with object streams, so every level is Serializable.
 */
public class ChangeFaceList implements Serializable {
	private static final long serialVersionUID = 1L;

	public Content content = new Content();

	public static class Content implements Serializable {
		private static final long serialVersionUID = 1L;

		public Result result = new Result();

		public static class Result implements Serializable {
			private static final long serialVersionUID = 1L;

			// 1 when faces holds a star tab, at starfacepos.
			public int withstarface;
			public int starfacepos;
			public List<Face> faces = new ArrayList<Face>();

			public static class Face implements Serializable {
				private static final long serialVersionUID = 1L;

				public String title;
				public String icon;
				// Icon of the tab while it is chosen.
				public String icon_c;
				public List<Zip> zips = new ArrayList<Zip>();

				public static class Zip implements Serializable {
					private static final long serialVersionUID = 1L;

					public String id;
					public String title;
					public String icon;
					public String url;
					public String md5;
					public int type;
					// 0 not downloaded, 1 downloading, 2 downloaded and checked.
					public int status;
					public boolean isSelect;
					// Id of the download task fetching this zip.
					public long tokenId;

					@Override
					public String toString() {
						return "Zip{id='" + id + "', title='" + title + "', status=" + status + '}';
					}
				}
			}
		}
	}
}
