/*
 * Shows the mySpin home grid, whose entries are the menu ids in SenaNeoData.mySpinHomeMenu; the
 * static idxFocused is the position in that list currently focused. When
 * bluetoothAutoConnectStatus is 16, updateFragment rebuilds the list from the connected product's
 * capabilities and sets the grid columns. The move methods step idxFocused through that grid and
 * refresh the adapter, and doOk turns the focused id into a mode switch. newInstance and
 * updateFragment restore focus from the previous mode. They map 1002–1005, 1007 and 1008 onto ids
 * 1–6 in that order.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.ui.InterfaceForMySpinActivity;
import com.cyteno.neo.ui.InterfaceForMySpinFragment;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoArrayAdapterMySpinHome;

public class FragmentMySpinHome extends Fragment implements InterfaceForMySpinFragment {

	private static FragmentMySpinHome fragment = null;

	public static final int INDEX_FOCUS_MENU_DEFAULT = -1;
	public static final int INDEX_FOCUS_MENU1 = 0;
	public static final int INDEX_FOCUS_MENU2 = 1;
	public static final int INDEX_FOCUS_MENU3 = 2;
	public static final int INDEX_FOCUS_MENU4 = 3;
	public static final int INDEX_FOCUS_MENU5 = 4;
	public static final int INDEX_FOCUS_MENU6 = 5;

	/**
	 * Static and shared by all instances; -1 means no item is focused.
	 */
	public static int idxFocused = INDEX_FOCUS_MENU_DEFAULT;

	public static int modePrev;

	SenaNeoArrayAdapterMySpinHome arrayAdapterMySpinHome;

	LinearLayout linearLayout;

	LinearLayout llTitle;
	GridView gvMenu;

	public static FragmentMySpinHome getFragment() {
		return fragment;
	}

	/**
	 * Sets focus to the entry for the previous mode, or -1 if that id is not in the list. For
	 * example, with modePrev 1004 and a menu of [1,2,3,4,6], getIndexWithMyspinHomeMenu(3) returns
	 * 2.
	 */
	public static FragmentMySpinHome newInstance() {

		if (fragment == null) {
			fragment = new FragmentMySpinHome();
		}

		SenaNeoData data = SenaNeoData.getData();

		switch (data.getModePrev()) {
			case 1003 :
				idxFocused = getIndexWithMyspinHomeMenu(2);
				break;
			case 1004 :
				idxFocused = getIndexWithMyspinHomeMenu(3);
				break;
			case 1005 :
				idxFocused = getIndexWithMyspinHomeMenu(4);
				break;
			case 1007 :
				idxFocused = getIndexWithMyspinHomeMenu(5);
				break;
			case 1008 :
				idxFocused = getIndexWithMyspinHomeMenu(6);
				break;
			case 1002 :
				idxFocused = getIndexWithMyspinHomeMenu(1);
				break;
			default :
				idxFocused = INDEX_FOCUS_MENU_DEFAULT;
		}

		return fragment;
	}

	/**
	 * Linear search that returns the first position holding the id. When the id is absent it
	 * returns -1, the same value as INDEX_FOCUS_MENU_DEFAULT.
	 */
	public static int getIndexWithMyspinHomeMenu(int menu) {
		SenaNeoData data = SenaNeoData.getData();

		for (int i = 0; i < data.mySpinHomeMenu.size(); i++) {
			if (data.mySpinHomeMenu.get(i) == menu ) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Resets the static focus, which affects every holder of idxFocused; newInstance sets it again
	 * right after construction.
	 */
	public FragmentMySpinHome() {

		idxFocused = INDEX_FOCUS_MENU_DEFAULT;
	}

	/**
	 * The grid has 3 columns for more than 4 items and 2 columns for exactly 4, so idxFocused /
	 * columns is the row. Only rows after the first move up, for example 5 items with index 4 go
	 * to 1. With -1, the division gives 0 in Java, so focus stays put. With 3 or fewer items there
	 * is a single row, so up acts as previous.
	 */
	@Override
	public void moveUp() {
		if (arrayAdapterMySpinHome == null) {
			return;
		}
		SenaNeoData data = SenaNeoData.getData();

		if (data.mySpinHomeMenu.size() > 4) {
			if ((idxFocused / 3) > 0) {
				idxFocused -= 3;
			}
		} else if (data.mySpinHomeMenu.size() == 4) {
			if ((idxFocused / 2) > 0) {
				idxFocused -= 2;
			}
		} else {
			movePrevious();
		}

		arrayAdapterMySpinHome.notifyDataSetChanged();
	}

	/**
	 * Moves only from the first row, and only when the target exists. With 5 items, index 1 goes
	 * to 4 but index 2 stays, since 5 is not below 5. From -1, focus lands on 2.
	 */
	@Override
	public void moveDown() {
		if (arrayAdapterMySpinHome == null) {
			return;
		}
		SenaNeoData data = SenaNeoData.getData();

		if (data.mySpinHomeMenu.size() > 4) {
			if ((idxFocused / 3) == 0) {
				if ((idxFocused + 3) < data.mySpinHomeMenu.size()) {
					idxFocused += 3;
				}
			}
			arrayAdapterMySpinHome.notifyDataSetChanged();
		} else if (data.mySpinHomeMenu.size() == 4) {
			if ((idxFocused / 2) == 0) {
				if ((idxFocused + 2) < data.mySpinHomeMenu.size()) {
					idxFocused += 2;
				}
			}
			arrayAdapterMySpinHome.notifyDataSetChanged();
		} else {
			moveNext();
		}
	}

	@Override
	public void moveNext() {
		if (arrayAdapterMySpinHome == null) {
			return;
		}
		SenaNeoData data = SenaNeoData.getData();

		// Wraps past the last item to 0; from -1 this gives 0.
		idxFocused++;

		if (idxFocused >= data.mySpinHomeMenu.size()) {
			idxFocused = 0;
		}

		arrayAdapterMySpinHome.notifyDataSetChanged();
	}

	@Override
	public void movePrevious() {
		if (arrayAdapterMySpinHome == null) {
			return;
		}
		SenaNeoData data = SenaNeoData.getData();

		idxFocused--;

		// Wraps to the last item from 0, and also from -1 since that becomes -2.
		if (idxFocused < 0) {
			idxFocused = data.mySpinHomeMenu.size() - 1;
		}

		arrayAdapterMySpinHome.notifyDataSetChanged();
	}

	@Override
	public void doOk() {

		InterfaceForMySpinActivity interfaceForMySpinActivity = (InterfaceForMySpinActivity)getActivity();

		// Does nothing unless idxFocused is a valid index into mySpinHomeMenu. Ids other than 2–6 open mode 1002.
		if (idxFocused < 0 || idxFocused >= SenaNeoData.getData().mySpinHomeMenu.size()) {
			return;
		}
		switch (SenaNeoData.getData().mySpinHomeMenu.get(idxFocused)) {
			case 2 :
				interfaceForMySpinActivity.switchMode(SenaNeoData.MYSPIN_MODE_BLUETOOTH_INTERCOM);
				break;
			case 3 :
				interfaceForMySpinActivity.switchMode(SenaNeoData.MYSPIN_MODE_PHONE);
				break;
			case 4 :
				interfaceForMySpinActivity.switchMode(SenaNeoData.MYSPIN_MODE_MUSIC);
				break;
			case 5 :
				interfaceForMySpinActivity.switchMode(SenaNeoData.MYSPIN_MODE_FMRADIO);
				break;
			case 6 :
				interfaceForMySpinActivity.switchMode(SenaNeoData.MYSPIN_MODE_SETTING);
				break;
			case 1 :
			default :
				interfaceForMySpinActivity.switchMode(SenaNeoData.MYSPIN_MODE_MESH_INTERCOM);
				break;
		}
	}

	@Override
	public void updateFragment() {

		MySpinMainActivity activity = (MySpinMainActivity)getActivity();

		activity.updateActivity();

		SenaNeoData data = SenaNeoData.getData();

		int colorResIdBackground;
		int colorResIdBackgroundTitle;

		// The non-dm colour pair is used when isDarkModeDay() is true.
		if (data.isDarkModeDay() == true) {
			colorResIdBackground = R.color.myspin_background_home;
			colorResIdBackgroundTitle = R.color.myspin_background_home_title;
		} else {
			colorResIdBackground = R.color.myspin_dm_background_home;
			colorResIdBackgroundTitle = R.color.myspin_dm_background_home_title;
		}

		linearLayout.setBackgroundColor(ResourcesCompat.getColor(getContext().getResources(), colorResIdBackground, null));
		llTitle.setBackgroundColor(ResourcesCompat.getColor(getContext().getResources(), colorResIdBackgroundTitle, null));

		// Status 16 is the only case in which a menu is built; any other status empties the grid.
		if (data.bluetoothAutoConnectStatus == 16) {
			data.mySpinHomeMenu.clear();

			// The list was cleared just above, so this block runs on every refresh and the menu is
			// rebuilt each time.
			if (data.mySpinHomeMenu.isEmpty() == true) {
				int sizeMusic = 0;
				int sizePhone = 0;

				int sizeIntercomMesh = 0;
				int sizeIntercomBluetooth = 0;
				boolean isFmRadioSupported = false;

				sizeIntercomMesh = data.getTypeURLSizeMeshIntercomForIndexSenaProduct().type;
				sizeIntercomBluetooth = data.getTypeURLSizeBluetoothIntercomForIndexSenaProduct().type;
				sizeMusic = data.getTypeURLSizeMusicForIndexSenaProduct().type;

				isFmRadioSupported = data.isFMRadioSupported();

				sizePhone = data.getTypeURLSizePhoneForIndexSenaProduct().type;

				// Ids are appended in the fixed order 1 to 5, followed by 6 only if anything was
				// added. For example, mesh and music support alone gives [1,4,6].
				if (sizeIntercomMesh != 0) {
					data.mySpinHomeMenu.add(1);
				}

				if (sizeIntercomBluetooth != 0) {
					data.mySpinHomeMenu.add(2);
				}

				if (sizePhone != 0) {
					data.mySpinHomeMenu.add(3);
				}

				if (sizeMusic != 0) {
					data.mySpinHomeMenu.add(4);
				}

				if (isFmRadioSupported == true) {
					data.mySpinHomeMenu.add(5);
				}

				if (data.mySpinHomeMenu.isEmpty() == false) {
					data.mySpinHomeMenu.add(6);
				}

			}

			if (data.mySpinHomeMenu.isEmpty() == false) {

				// A fresh adapter is made only when nothing is focused. Focus is restored from the
				// previous mode only if the connected device's address equals
				// preConnectedDeviceBDAddress; otherwise it stays at -1.
				if (idxFocused == INDEX_FOCUS_MENU_DEFAULT) {
					arrayAdapterMySpinHome = new SenaNeoArrayAdapterMySpinHome(this.getActivity(), R.layout.grid_myspin_home, gvMenu);

					gvMenu.setAdapter(arrayAdapterMySpinHome);
					gvMenu.setVisibility(View.VISIBLE);

					if (SenaNeoData.getData().bluetoothDevice.deviceBDAddress.equals(SenaNeoData.getData().preConnectedDeviceBDAddress)) {
						switch (data.getModePrev()) {
							case 1003 :
								idxFocused = getIndexWithMyspinHomeMenu(2);
								break;
							case 1004 :
								idxFocused = getIndexWithMyspinHomeMenu(3);
								break;
							case 1005 :
								idxFocused = getIndexWithMyspinHomeMenu(4);
								break;
							case 1007 :
								idxFocused = getIndexWithMyspinHomeMenu(5);
								break;
							case 1008 :
								idxFocused = getIndexWithMyspinHomeMenu(6);
								break;
							case 1002 :
								idxFocused = getIndexWithMyspinHomeMenu(1);
								break;
							default :
						}
					}
				} else {
					arrayAdapterMySpinHome.notifyDataSetChanged();
					gvMenu.setVisibility(View.VISIBLE);
				}

				// Up to 3 items form one row with that many columns, 4 items make a 2x2 grid, and
				// 5 or 6 use 3 columns. moveUp and moveDown rely on these same widths.
				if (data.mySpinHomeMenu.size() > 3) {
					if (data.mySpinHomeMenu.size() == 4) {
						gvMenu.setNumColumns(2);
					} else {
						gvMenu.setNumColumns(3);
					}
				} else {
					gvMenu.setNumColumns(data.mySpinHomeMenu.size());
				}
			} else {
				gvMenu.setVisibility(View.INVISIBLE);
			}
		} else {
			data.mySpinHomeMenu.clear();

			idxFocused = INDEX_FOCUS_MENU_DEFAULT;

			// Dropping the adapter makes every move method return early until a menu is built
			// again.
			arrayAdapterMySpinHome = null;
			gvMenu.setAdapter(arrayAdapterMySpinHome);

			gvMenu.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		linearLayout = (LinearLayout) inflater.inflate(
				R.layout.fragment_myspin_home, container, false);

		llTitle = linearLayout.findViewById(R.id.myspin_ll_home_title);
		gvMenu = linearLayout.findViewById(R.id.myspin_gv_home_menu);

		// Gives the grid an adapter before the first updateFragment, which may replace it.
		arrayAdapterMySpinHome = new SenaNeoArrayAdapterMySpinHome(this.getActivity(), R.layout.grid_myspin_home, gvMenu);

		gvMenu.setAdapter(arrayAdapterMySpinHome);

		return linearLayout;
	}

	@Override
	public void onResume() {
		updateFragment();

		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		linearLayout = null;

		llTitle = null;
		gvMenu = null;
		// Clearing the adapter keeps key moves from touching a destroyed view; they do nothing
		// until onCreateView runs again.
		arrayAdapterMySpinHome = null;
	}
}
