package net.i2p.android.ext.floatingactionbutton;

public final class R {

	public static final class attr {

		private attr() {
		}
		public static final int fab_addButtonColorNormal = 0x7f030096;
		public static final int fab_addButtonColorPressed = 0x7f030097;
		public static final int fab_addButtonPlusIconColor = 0x7f030098;
		public static final int fab_addButtonSize = 0x7f030099;
		public static final int fab_addButtonStrokeVisible = 0x7f03009a;
		public static final int fab_colorDisabled = 0x7f03009b;
		public static final int fab_colorNormal = 0x7f03009c;
		public static final int fab_colorPressed = 0x7f03009d;
		public static final int fab_expandDirection = 0x7f03009e;
		public static final int fab_icon = 0x7f03009f;
		public static final int fab_labelStyle = 0x7f0300a0;
		public static final int fab_labelsPosition = 0x7f0300a1;
		public static final int fab_plusIconColor = 0x7f0300a2;
		public static final int fab_size = 0x7f0300a3;
		public static final int fab_stroke_visible = 0x7f0300a4;
		public static final int fab_title = 0x7f0300a5;
	}

	public static final class color {

		private color() {
		}
		public static final int default_disabled = 0x7f050039;
		public static final int default_normal = 0x7f05003a;
		public static final int default_pressed = 0x7f05003b;
	}

	public static final class dimen {

		private dimen() {
		}
		public static final int fab_actions_spacing = 0x7f060063;
		public static final int fab_icon_size = 0x7f060064;
		public static final int fab_labels_margin = 0x7f060065;
		public static final int fab_plus_icon_size = 0x7f060066;
		public static final int fab_plus_icon_stroke = 0x7f060067;
		public static final int fab_shadow_offset = 0x7f060068;
		public static final int fab_shadow_radius = 0x7f060069;
		public static final int fab_size_mini = 0x7f06006a;
		public static final int fab_size_normal = 0x7f06006b;
		public static final int fab_stroke_width = 0x7f06006c;
	}

	public static final class drawable {

		private drawable() {
		}
		public static final int fab_bg_mini = 0x7f070077;
		public static final int fab_bg_normal = 0x7f070078;
	}

	public static final class id {

		private id() {
		}
		public static final int down = 0x7f080050;
		public static final int fab_expand_menu_button = 0x7f080060;
		public static final int fab_label = 0x7f080061;
		public static final int left = 0x7f08007e;
		public static final int mini = 0x7f0800a6;
		public static final int normal = 0x7f0800ab;
		public static final int right = 0x7f0800b9;
		public static final int up = 0x7f0800ff;
	}

	public static final class styleable {

		private styleable() {
		}
		public static final int[] AddFloatingActionButton = new int[] {
			0x7f0300a2, 
		};
		public static final int AddFloatingActionButton_fab_plusIconColor = 0;
		public static final int[] FloatingActionButton = new int[] {
			0x7f03009b, 
			0x7f03009c, 
			0x7f03009d, 
			0x7f03009f, 
			0x7f0300a3, 
			0x7f0300a4, 
			0x7f0300a5, 
		};
		public static final int FloatingActionButton_fab_colorDisabled = 0;
		public static final int FloatingActionButton_fab_colorNormal = 1;
		public static final int FloatingActionButton_fab_colorPressed = 2;
		public static final int FloatingActionButton_fab_icon = 3;
		public static final int FloatingActionButton_fab_size = 4;
		public static final int FloatingActionButton_fab_stroke_visible = 5;
		public static final int FloatingActionButton_fab_title = 6;
		public static final int[] FloatingActionsMenu = new int[] {
			0x7f030096, 
			0x7f030097, 
			0x7f030098, 
			0x7f030099, 
			0x7f03009a, 
			0x7f03009e, 
			0x7f0300a0, 
			0x7f0300a1, 
		};
		public static final int FloatingActionsMenu_fab_addButtonColorNormal = 0;
		public static final int FloatingActionsMenu_fab_addButtonColorPressed = 1;
		public static final int FloatingActionsMenu_fab_addButtonPlusIconColor = 2;
		public static final int FloatingActionsMenu_fab_addButtonSize = 3;
		public static final int FloatingActionsMenu_fab_addButtonStrokeVisible = 4;
		public static final int FloatingActionsMenu_fab_expandDirection = 5;
		public static final int FloatingActionsMenu_fab_labelStyle = 6;
		public static final int FloatingActionsMenu_fab_labelsPosition = 7;
	}
}
