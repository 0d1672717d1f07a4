package com.velvelin.rhv.resources;

public final class R
{
	private R () {}

	public static final class drawable
	{
		private drawable () {}
		public static final int small_icon=0x7f060168;
		public static final int large_icon=0x7f06013f;
	}
}
