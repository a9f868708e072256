/*
 * Maps device identifiers to the picture shown for a device, and fills in display names for menu
 * entries. A product gets its image from one of three sources: a hard-coded table keyed by product
 * ID string, a hard-coded table keyed by numeric-looking product code, or a lookup by name that
 * tries a packaged drawable first and then an image file fetched through SenaNeoData. Each lookup
 * comes in two forms: one writes productImage on a SenaNeoSenaProduct, the other returns a
 * Drawable for a SenaNeoSPMDevice or a string. Nearly every path that finds no match ends on the
 * shared generic drawable img_device. setMenus and setSenaProducts walk the lists held by the
 * SenaNeoData singleton and update each entry in place, using the singleton's own Context.
 */
package com.cyteno.senaneomotorcycles.data;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoMenu;
import com.cyteno.neo.data.SenaNeoSPMDevice;
import com.cyteno.neo.data.SenaNeoSenaProduct;
import com.cyteno.senaneomotorcycles.R;

import java.io.File;

/**
 * Holds no state; every member is static, and results go either into the object passed in or to
 * the return value.
 */
public class SenaNeoDataUtility {
	/**
	 * Picks productImage by comparing productID against a fixed list of IDs that use underscores,
	 * such as "20S_EVO" or "10C_Pro". The branches run in order and the first match wins. Only if
	 * productImage is still null afterwards does the generic img_device fill it, so the method
	 * leaves at least some image on the product. The product itself must not be null, since its
	 * fields are read straight away.
	 */
	public static void setSenaProductWithId(Context context, SenaNeoSenaProduct product) {
		// With a null productID the whole chain is skipped, and the result depends only on the
		// null check further down.
		if (product.productID != null) {
			// Matching is exact and case-sensitive, so "20s" or "20S " with a trailing space falls
			// through every branch.
			if (product.productID.equals("20S")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device_20s);
			} else if (product.productID.equals("20S_EVO")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device_20s_evo);
			} else if (product.productID.equals("10S")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device_10s);
			} else if (product.productID.equals("10C")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device_10c);
			} else if (product.productID.equals("10C_EVO")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device_10c_evo);
			} else if (product.productID.equals("10C_Pro")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device_10c_pro);
			} else if (product.productID.equals("10U_GT_Air")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device_10u_gt_air);
			} else if (product.productID.equals("10U_Neotec")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device_10u_neotec);
			} else if (product.productID.equals("10U_J_Cruise")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device_10u_j_cruise);
			} else if (product.productID.equals("10U_C3")) {
				// Some IDs, this one and "X1" among them, map on purpose to the generic
				// img_device. Because they are listed, they count as a match and overwrite any
				// image the product already had. An unlisted ID leaves the existing image
				// untouched.
				product.productImage = context.getResources().getDrawable(R.drawable.img_device);
			} else if (product.productID.equals("10U_Arai")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device_10u_arai);
			} else if (product.productID.equals("10UPad")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device_10u_pad);
			} else if (product.productID.equals("SRL_Neotec2")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device_srl2);
			} else if (product.productID.equals("10R")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device_10r);
			} else if (product.productID.equals("Cavalry")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device_cavalry);
			} else if (product.productID.equals("Momentum")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device_momentum);
			} else if (product.productID.equals("Momentum_Pro")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device_momentum_pro);
			} else if (product.productID.equals("Momentum_INC")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device_momentum_inc);
			} else if (product.productID.equals("Momentum_INC_Pro")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device_momentum_inc_pro);
			} else if (product.productID.equals("Momentum_Lite")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device_momentum_lite);
			} else if (product.productID.equals("Savage")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device_savage);
			} else if (product.productID.equals("X1")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device);
			} else if (product.productID.equals("X1_Pro")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device);
			} else if (product.productID.equals("R1")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device);
			} else if (product.productID.equals("R1_Pro")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device);
			} else if (product.productID.equals("Tufftalk")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device);
			} else if (product.productID.equals("Tufftalk_Lite")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device);
			} else if (product.productID.equalsIgnoreCase("HD20S")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device_20s_evo);
			} else if (product.productID.equalsIgnoreCase("HD20S_EVO")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device_20s_evo);
			} else if (product.productID.equals("HD10S")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device_10s);
			} else if (product.productID.equals("HDCavalry")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device_10r);
			} else if (product.productID.equals("KLIM_KRIOS")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device);
			} else if (product.productID.equals("POLARIS_SLINGSHOT")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device);
			} else if (product.productID.equals("30K")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device_30k);
			} else if (product.productID.equals("33i")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device);
			} else if (product.productID.equals("HD30K")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device_30k);
			} else if (product.productID.equals("Boom! Audio N02")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device_momentum_evo);
			} else if (product.productID.equals("MomentumM")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device_momentum_evo);
			} else if (product.productID.equals("SF4")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device_sf4);
			} else if (product.productID.equals("SF2")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device_sf2);
			} else if (product.productID.equals("SF1")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device_sf1);
			} else if (product.productID.equals("SFR")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device_sfr);
			} else if (product.productID.equals("LSE-01")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device);
			} else if (product.productID.equals("B901 S")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device);
			} else if (product.productID.equals("B901L R")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device);
			} else if (product.productID.equals("B901 R")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device);
			} else if (product.productID.equals("B901 K")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device);
			} else if (product.productID.equals("B901 X")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device);
			} else if (product.productID.equals("SC10U")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device);
			} else if (product.productID.equals("SC1A")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device);
			} else if (product.productID.equals("SC1S")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device);
			} else if (product.productID.equals("50S")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device_50s);
			} else if (product.productID.equals("50R")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device_50r);
			} else if (product.productID.equals("50C")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device_50c);
			} else if (product.productID.equals("Impulse")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device_impulse);
			} else if (product.productID.equals("Stryker")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device_stryker);
			} else if (product.productID.equals("SPIDER_ST1")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device_spider_st1);
			} else if (product.productID.equals("SPIDER_RT1")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device_spider_rt1);
			} else if (product.productID.equals("SPIDER ST1")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device_spider_st1);
			} else if (product.productID.equals("SPIDER RT1")) {
				product.productImage = context.getResources().getDrawable(R.drawable.img_device_spider_rt1);
			}
		}

		// This runs for a null ID and for an ID that matched nothing. An unmatched ID on a product
		// that already has an image keeps that image, because the fallback only fires on null.
		if (product.productImage == null) {
			// Uses the two-argument getDrawable with a null theme, the same form the fallback
			// paths in the name-based methods use.
			product.productImage = context.getResources().getDrawable(R.drawable.img_device, null);
		}
	}
	/**
	 * Resolves the image from productID by naming convention and never consults a table. It tries
	 * three sources in order: a drawable packaged in the app named "img_device_" plus the
	 * lower-cased ID; then an image file obtained through SenaNeoData and read from external
	 * storage; and if neither works, the generic img_device. Any exception thrown inside the try
	 * lands on that same default.
	 */
	public static void setSenaProductWithName(Context context, SenaNeoSenaProduct product) {
		try {
			// The singleton is fetched before anything else, so a failure there also ends in the
			// catch and the default image.
			SenaNeoData   data   = SenaNeoData.getData();
			Resources     res    = context.getResources();
			// Example: productID "10C_EVO" gives name "img_device_10c_evo". A null productID
			// throws here on toLowerCase, and the catch then assigns the default image.
			String        name   = "img_device_" + product.productID.toLowerCase();
			// The path is built as the image_file_uri string resource followed by the name and
			// ".png". It is only used when no packaged drawable exists.
			String        path   = res.getString(R.string.image_file_uri) + name + ".png";
			// getIdentifier returns 0 when the package has no drawable by that name, and that zero
			// is what sends control to the file-based branch.
			int           id     = res.getIdentifier(name, "drawable", context.getPackageName());
			// A packaged drawable always wins, so shipping a resource with this name overrides any
			// downloaded file.
			if (id != 0) {
				product.productImage = res.getDrawable(id, null);
			} else {
				String name_png = name + ".png";
				// Only the boolean result of createFileFrom decides the branch. Its two numeric
				// arguments are passed as they stand and also appear in the existFileWithName call
				// below.
				if (data.createFileFrom(2, path, 2)) {
					// A true result from createFileFrom alone is not enough. The file named name
					// plus ".png" must also be reported as existing before any load is attempted.
					if (data.existFileWithName(name_png, 2)) {
						// The file is read from getExternalFilesDir(null) joined with name_png.
						// This branch only yields an image when the file sits in that directory
						// under exactly that name.
						File file = new File(context.getExternalFilesDir(null), name_png);
						path = file.getPath();
						// Drawable.createFromPath returns null when the file cannot be decoded as
						// a bitmap. In that case productImage ends up null, because this branch
						// sets no default afterwards.
						product.productImage = Drawable.createFromPath(path);
					} else {
						// default image
						product.productImage = res.getDrawable(R.drawable.img_device, null);
					}
				} else {
					// default image
					product.productImage = res.getDrawable(R.drawable.img_device, null);
				}
			}
		} catch (Exception e) {
			// default image
			product.productImage = context.getResources().getDrawable(R.drawable.img_device, null);
		}
	}
	/**
	 * Chooses productImage from the first non-null entry in productIDs, looked up in the
	 * product-code table. Later entries are never consulted once a non-null one has been handled.
	 * Unlike setSenaProductWithId, any non-null entry overwrites productImage, with the generic
	 * image when the code is unknown. A null productIDs list throws on size().
	 */
	public static void setSenaProductWithKey(Context context, SenaNeoSenaProduct product) {
		// An empty list skips the loop entirely and falls through to the default assignment at the
		// end.
		for (int i = 0; i < product.productIDs.size(); i++) {
			String productID = product.productIDs.get(i);
			// Null entries are skipped. For example, [null, "5530"] skips the first entry and
			// picks img_device_10s from the second.
			if (productID != null) {
				// Three spellings of one code, including one with an inner space, all resolve to
				// the same drawable. Comparison is exact, so any other spacing or suffix misses.
				if (productID.equals("4210") || productID.equals("421000") || productID.equals("4210 0")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device_20s);
				} else if (productID.equals("421010")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device_20s_evo);
				} else if (productID.equals("5530")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device_10s);
				} else if (productID.equals("5510")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device_10c);
				} else if (productID.equals("5570")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device_10c_evo);
				} else if (productID.equals("5580")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device_10c_pro);
				} else if (productID.equals("5610")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device_10u_gt_air);
				} else if (productID.equals("5611")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device_10u_neotec);
				} else if (productID.equals("5612")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device_10u_j_cruise);
				} else if (productID.equals("5620")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device);
				} else if (productID.equals("5621")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device_10u_arai);
				} else if (productID.equals("6210")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device_10u_pad);
				} else if (productID.equals("4510")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device_srl2);
				} else if (productID.equals("5520")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device_10r);
				} else if (productID.equals("5524")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device_cavalry);
				} else if (productID.equals("4310")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device_momentum);
				} else if (productID.equals("4330")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device_momentum_pro);
				} else if (productID.equals("4410")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device_momentum_inc);
				} else if (productID.equals("4430")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device_momentum_inc_pro);
				} else if (productID.equals("5526")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device_momentum_lite);
				} else if (productID.equals("5550")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device_savage);
				} else if (productID.equals("3030")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device);
				} else if (productID.equals("3040")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device);
				} else if (productID.equals("3050")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device);
				} else if (productID.equals("3060")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device);
				} else if (productID.equals("5710")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device);
				} else if (productID.equals("5720")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device);
				} else if (productID.equals("3118")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device);
				} else if (productID.equalsIgnoreCase("42100B")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device_20s_evo);
				} else if (productID.equalsIgnoreCase("42300B")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device_20s_evo);
				} else if (productID.equalsIgnoreCase("42301B")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device_20s_evo);
				} else if (productID.equals("5532")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device_10s);
				} else if (productID.equals("5522")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device_10r);
				} else if (productID.equals("5910")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device);
				} else if (productID.equals("5920")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device);
				} else if (productID.equals("3110")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device_30k);
				} else if (productID.equals("3146")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device);
				} else if (productID.equals("3112")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device_30k);
				} else if (productID.equals("3114")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device);
				} else if (productID.equals("3116")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device_momentum_evo);
				} else if (productID.equals("5414")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device_sf4);
				} else if (productID.equals("5412")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device_sf2);
				} else if (productID.equals("5410")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device_sf1);
				} else if (productID.equals("5418")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device_sfr);
				} else if (productID.equals("5416")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device);
				} else if (productID.equals("6018")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device);
				} else if (productID.equals("6012")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device);
				} else if (productID.equals("6014")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device);
				} else if (productID.equals("6016")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device);
				} else if (productID.equals("6026")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device);
				} else if (productID.equals("5623")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device);
				} else if (productID.equals("5622")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device);
				} else if (productID.equals("5624")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device);
				} else if (productID.equals("3132")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device_50s);
				} else if (productID.equals("3134")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device_50r);
				} else if (productID.equals("3232")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device_50c);
				} else if (productID.equals("3148")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device_impulse);
				} else if (productID.equals("3154")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device_stryker);
				} else if (productID.equals("6510")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device_spider_st1);
				} else if (productID.equals("6500")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device_spider_rt1);
				} else if (productID.equals("3156")) {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device_50s);
				} else {
					product.productImage = context.getResources().getDrawable(R.drawable.img_device);
				}
				// Returning here means only one entry is ever resolved. The order of productIDs
				// therefore decides the result.
				return;
			}
		}
		// Reached only when the list is empty or every entry is null.
		product.productImage = context.getResources().getDrawable(R.drawable.img_device);
	}
	/**
	 * Returns the drawable for a product name, matched against a table whose keys use spaces and
	 * mixed punctuation ("20S EVO", "10C Pro", "10U GT-Air"). The underscore forms accepted by
	 * setSenaProductWithId mostly do not appear here, so passing "10C_EVO" returns the generic
	 * image. A null or unmatched name also returns the generic image.
	 */
	public static Drawable getSenaProductDrawableWithId(Context context, String productID) {
		if (productID != null) {
			// Matching is exact and case-sensitive, except for the two entries further down that
			// use equalsIgnoreCase.
			if (productID.equals("20S")) {
				return context.getResources().getDrawable(R.drawable.img_device_20s);
			} else if (productID.equals("20S EVO")) {
				return context.getResources().getDrawable(R.drawable.img_device_20s_evo);
			} else if (productID.equals("10S")) {
				return context.getResources().getDrawable(R.drawable.img_device_10s);
			} else if (productID.equals("10C")) {
				return context.getResources().getDrawable(R.drawable.img_device_10c);
			} else if (productID.equals("10C EVO")) {
				return context.getResources().getDrawable(R.drawable.img_device_10c_evo);
			} else if (productID.equals("10C Pro")) {
				return context.getResources().getDrawable(R.drawable.img_device_10c_pro);
			} else if (productID.equals("10U GT-Air")) {
				return context.getResources().getDrawable(R.drawable.img_device_10u_gt_air);
			} else if (productID.equals("10U Neotec")) {
				return context.getResources().getDrawable(R.drawable.img_device_10u_neotec);
			} else if (productID.equals("10U J-Cruise")) {
				return context.getResources().getDrawable(R.drawable.img_device_10u_j_cruise);
			} else if (productID.equals("10U C3/C3Pro")) {
				return context.getResources().getDrawable(R.drawable.img_device);
			} else if (productID.equals("10U Arai")) {
				return context.getResources().getDrawable(R.drawable.img_device_10u_arai);
			} else if (productID.equals("10UPad")) {
				return context.getResources().getDrawable(R.drawable.img_device_10u_pad);
			} else if (productID.equals("SRL Neotec2")) {
				return context.getResources().getDrawable(R.drawable.img_device_srl2);
			} else if (productID.equals("10R")) {
				return context.getResources().getDrawable(R.drawable.img_device_10r);
			} else if (productID.equals("Cavalry")) {
				return context.getResources().getDrawable(R.drawable.img_device_cavalry);
			} else if (productID.equals("Momentum")) {
				return context.getResources().getDrawable(R.drawable.img_device_momentum);
			} else if (productID.equals("Momentum Pro")) {
				return context.getResources().getDrawable(R.drawable.img_device_momentum_pro);
			} else if (productID.equals("Momentum INC")) {
				return context.getResources().getDrawable(R.drawable.img_device_momentum_inc);
			} else if (productID.equals("Momentum INC Pro")) {
				return context.getResources().getDrawable(R.drawable.img_device_momentum_inc_pro);
			} else if (productID.equals("Momentum Lite")) {
				return context.getResources().getDrawable(R.drawable.img_device_momentum_lite);
			} else if (productID.equals("Savage")) {
				return context.getResources().getDrawable(R.drawable.img_device_savage);
			} else if (productID.equals("X1")) {
				return context.getResources().getDrawable(R.drawable.img_device);
			} else if (productID.equals("X1 Pro")) {
				return context.getResources().getDrawable(R.drawable.img_device);
			} else if (productID.equals("R1")) {
				return context.getResources().getDrawable(R.drawable.img_device);
			} else if (productID.equals("R1 Pro")) {
				return context.getResources().getDrawable(R.drawable.img_device);
			} else if (productID.equals("Tufftalk")) {
				return context.getResources().getDrawable(R.drawable.img_device);
			} else if (productID.equals("Tufftalk Lite")) {
				return context.getResources().getDrawable(R.drawable.img_device);
			} else if (productID.equalsIgnoreCase("Boom Audio 20S")) {
				return context.getResources().getDrawable(R.drawable.img_device_20s_evo);
			} else if (productID.equalsIgnoreCase("Boom Audio 20S EVO")) {
				return context.getResources().getDrawable(R.drawable.img_device_20s_evo);
			} else if (productID.equals("Boom! Audio 10S")) {
				return context.getResources().getDrawable(R.drawable.img_device_10s);
			} else if (productID.equals("Boom! Audio N01 10R")) {
				return context.getResources().getDrawable(R.drawable.img_device_10r);
			} else if (productID.equals("KLIM Krios")) {
				return context.getResources().getDrawable(R.drawable.img_device);
			} else if (productID.equals("Polaris Slingshot")) {
				return context.getResources().getDrawable(R.drawable.img_device);
			} else if (productID.equals("30K")) {
				return context.getResources().getDrawable(R.drawable.img_device_30k);
			} else if (productID.equals("33i")) {
				return context.getResources().getDrawable(R.drawable.img_device);
			} else if (productID.equals("Boom! Audio 30K")) {
				return context.getResources().getDrawable(R.drawable.img_device_30k);
			} else if (productID.equals("Boom! Audio N02")) {
				return context.getResources().getDrawable(R.drawable.img_device_momentum_evo);
			} else if (productID.equals("Momentum EVO")) {
				return context.getResources().getDrawable(R.drawable.img_device_momentum_evo);
			} else if (productID.equals("MomentumM")) {
				return context.getResources().getDrawable(R.drawable.img_device_momentum_evo);
			} else if (productID.equals("SF4")) {
				return context.getResources().getDrawable(R.drawable.img_device_sf4);
			} else if (productID.equals("SF2")) {
				return context.getResources().getDrawable(R.drawable.img_device_sf2);
			} else if (productID.equals("SF1")) {
				return context.getResources().getDrawable(R.drawable.img_device_sf1);
			} else if (productID.equals("SFR")) {
				return context.getResources().getDrawable(R.drawable.img_device_sfr);
			} else if (productID.equals("LSE-01")) {
				return context.getResources().getDrawable(R.drawable.img_device);
			} else if (productID.equals("B901 S")) {
				return context.getResources().getDrawable(R.drawable.img_device);
			} else if (productID.equals("B901L R")) {
				return context.getResources().getDrawable(R.drawable.img_device);
			} else if (productID.equals("B901 R")) {
				return context.getResources().getDrawable(R.drawable.img_device);
			} else if (productID.equals("B901 K")) {
				return context.getResources().getDrawable(R.drawable.img_device);
			} else if (productID.equals("B901 X")) {
				return context.getResources().getDrawable(R.drawable.img_device);
			} else if (productID.equals("SC10U")) {
				return context.getResources().getDrawable(R.drawable.img_device);
			} else if (productID.equals("SC1A")) {
				return context.getResources().getDrawable(R.drawable.img_device);
			} else if (productID.equals("SC1S")) {
				return context.getResources().getDrawable(R.drawable.img_device);
			} else if (productID.equals("50S")) {
				return context.getResources().getDrawable(R.drawable.img_device_50s);
			} else if (productID.equals("50R")) {
				return context.getResources().getDrawable(R.drawable.img_device_50r);
			} else if (productID.equals("50C")) {
				return context.getResources().getDrawable(R.drawable.img_device_50c);
			} else if (productID.equals("Impulse")) {
				return context.getResources().getDrawable(R.drawable.img_device_impulse);
			} else if (productID.equals("Stryker")) {
				return context.getResources().getDrawable(R.drawable.img_device_stryker);
			} else if (productID.equals("SPIDER_ST1")) {
				return context.getResources().getDrawable(R.drawable.img_device_spider_st1);
			} else if (productID.equals("SPIDER_RT1")) {
				return context.getResources().getDrawable(R.drawable.img_device_spider_rt1);
			} else if (productID.equals("SPIDER ST1")) {
				return context.getResources().getDrawable(R.drawable.img_device_spider_st1);
			} else if (productID.equals("SPIDER RT1")) {
				return context.getResources().getDrawable(R.drawable.img_device_spider_rt1);
			}
		}
		// Every unmatched or null name ends here with the two-argument getDrawable and a null
		// theme.
		return context.getResources().getDrawable(R.drawable.img_device, null);
	}
	/**
	 * Returns the image for device.productID by the same three-step order as
	 * setSenaProductWithName: a packaged drawable named "img_device_" plus the lower-cased ID,
	 * then a file obtained through SenaNeoData, then the generic img_device. Any exception in the
	 * try, including a null productID, returns the generic drawable.
	 */
	public static Drawable getSenaProductDrawableWithName(Context context, SenaNeoSPMDevice device) {
		try {
			SenaNeoData   data   = SenaNeoData.getData();
			Resources     res    = context.getResources();
			// Example: productID "SF4" gives "img_device_sf4". The name is lower-cased because the
			// packaged drawable names used in this class are all lower case.
			String        name   = "img_device_" + device.productID.toLowerCase();
			String        path   = res.getString(R.string.image_file_uri) + name + ".png";
			// A zero id means no packaged drawable has this name, which routes the call to the
			// file-based branch.
			int           id     = res.getIdentifier(name, "drawable", context.getPackageName());
			if (id != 0) {
				return res.getDrawable(id, null);
			} else {
				// The branch depends only on the boolean result of createFileFrom. The full path
				// built from image_file_uri is handed to it as the source.
				if (data.createFileFrom(2, path, 2)) {
					String name_png = name + ".png";
					// The existence check uses only the file name, while the load below joins that
					// name with the external files directory.
					if (data.existFileWithName(name_png, 2)) {
						File file = new File(context.getExternalFilesDir(null), name_png);
						path = file.getPath();
						// createFromPath returns null when the file cannot be decoded, so callers
						// of this method can receive null from this branch.
						return Drawable.createFromPath(path);
					} else {
						// default image
						return res.getDrawable(R.drawable.img_device, null);
					}
				} else {
					// default image
					return res.getDrawable(R.drawable.img_device, null);
				}
			}
		} catch (Exception e) {
			// default image
			return context.getResources().getDrawable(R.drawable.img_device, null);
		}
	}
	/**
	 * Returns the drawable for device.productCode using the same code table as
	 * setSenaProductWithKey, but for a single code instead of a list. An unknown code or a null
	 * code both return the generic img_device.
	 */
	public static Drawable getSenaProductDrawableWithKey(Context context, SenaNeoSPMDevice device) {
		String productCode = device.productCode;
		// A null code skips the table and reaches the final return.
		if (productCode != null) {
			// Three spellings of the same code, one of them with an inner space, select
			// img_device_20s. Any other spacing does not match.
			if (productCode.equals("4210") || productCode.equals("421000") || productCode.equals("4210 0")) {
				return context.getResources().getDrawable(R.drawable.img_device_20s);
			} else if (productCode.equals("421010")) {
				return context.getResources().getDrawable(R.drawable.img_device_20s_evo);
			} else if (productCode.equals("5530")) {
				return context.getResources().getDrawable(R.drawable.img_device_10s);
			} else if (productCode.equals("5510")) {
				return context.getResources().getDrawable(R.drawable.img_device_10c);
			} else if (productCode.equals("5570")) {
				return context.getResources().getDrawable(R.drawable.img_device_10c_evo);
			} else if (productCode.equals("5580")) {
				return context.getResources().getDrawable(R.drawable.img_device_10c_pro);
			} else if (productCode.equals("5610")) {
				return context.getResources().getDrawable(R.drawable.img_device_10u_gt_air);
			} else if (productCode.equals("5611")) {
				return context.getResources().getDrawable(R.drawable.img_device_10u_neotec);
			} else if (productCode.equals("5612")) {
				return context.getResources().getDrawable(R.drawable.img_device_10u_j_cruise);
			} else if (productCode.equals("5620")) {
				return context.getResources().getDrawable(R.drawable.img_device);
			} else if (productCode.equals("5621")) {
				return context.getResources().getDrawable(R.drawable.img_device_10u_arai);
			} else if (productCode.equals("6210")) {
				return context.getResources().getDrawable(R.drawable.img_device_10u_pad);
			} else if (productCode.equals("4510")) {
				return context.getResources().getDrawable(R.drawable.img_device_srl2);
			} else if (productCode.equals("5520")) {
				return context.getResources().getDrawable(R.drawable.img_device_10r);
			} else if (productCode.equals("5524")) {
				return context.getResources().getDrawable(R.drawable.img_device_cavalry);
			} else if (productCode.equals("4310")) {
				return context.getResources().getDrawable(R.drawable.img_device_momentum);
			} else if (productCode.equals("4330")) {
				return context.getResources().getDrawable(R.drawable.img_device_momentum_pro);
			} else if (productCode.equals("4410")) {
				return context.getResources().getDrawable(R.drawable.img_device_momentum_inc);
			} else if (productCode.equals("4430")) {
				return context.getResources().getDrawable(R.drawable.img_device_momentum_inc_pro);
			} else if (productCode.equals("5526")) {
				return context.getResources().getDrawable(R.drawable.img_device_momentum_lite);
			} else if (productCode.equals("5550")) {
				return context.getResources().getDrawable(R.drawable.img_device_savage);
			} else if (productCode.equals("3030")) {
				return context.getResources().getDrawable(R.drawable.img_device);
			} else if (productCode.equals("3040")) {
				return context.getResources().getDrawable(R.drawable.img_device);
			} else if (productCode.equals("3050")) {
				return context.getResources().getDrawable(R.drawable.img_device);
			} else if (productCode.equals("3060")) {
				return context.getResources().getDrawable(R.drawable.img_device);
			} else if (productCode.equals("5710")) {
				return context.getResources().getDrawable(R.drawable.img_device);
			} else if (productCode.equals("5720")) {
				return context.getResources().getDrawable(R.drawable.img_device);
			} else if (productCode.equals("3118")) {
				return context.getResources().getDrawable(R.drawable.img_device);
			} else if (productCode.equalsIgnoreCase("42100B")) {
				return context.getResources().getDrawable(R.drawable.img_device_20s_evo);
			} else if (productCode.equalsIgnoreCase("42300B")) {
				return context.getResources().getDrawable(R.drawable.img_device_20s_evo);
			} else if (productCode.equalsIgnoreCase("42301B")) {
				return context.getResources().getDrawable(R.drawable.img_device_20s_evo);
			} else if (productCode.equals("5532")) {
				return context.getResources().getDrawable(R.drawable.img_device_10s);
			} else if (productCode.equals("5522")) {
				return context.getResources().getDrawable(R.drawable.img_device_10r);
			} else if (productCode.equals("5910")) {
				return context.getResources().getDrawable(R.drawable.img_device);
			} else if (productCode.equals("5920")) {
				return context.getResources().getDrawable(R.drawable.img_device);
			} else if (productCode.equals("3110")) {
				return context.getResources().getDrawable(R.drawable.img_device_30k);
			} else if (productCode.equals("3146")) {
				return context.getResources().getDrawable(R.drawable.img_device);
			} else if (productCode.equals("3112")) {
				return context.getResources().getDrawable(R.drawable.img_device_30k);
			} else if (productCode.equals("3114")) {
				return context.getResources().getDrawable(R.drawable.img_device);
			} else if (productCode.equals("3116")) {
				return context.getResources().getDrawable(R.drawable.img_device_momentum_evo);
			} else if (productCode.equals("5414")) {
				return context.getResources().getDrawable(R.drawable.img_device_sf4);
			} else if (productCode.equals("5412")) {
				return context.getResources().getDrawable(R.drawable.img_device_sf2);
			} else if (productCode.equals("5410")) {
				return context.getResources().getDrawable(R.drawable.img_device_sf1);
			} else if (productCode.equals("5418")) {
				return context.getResources().getDrawable(R.drawable.img_device_sfr);
			} else if (productCode.equals("5416")) {
				return context.getResources().getDrawable(R.drawable.img_device);
			} else if (productCode.equals("6018")) {
				return context.getResources().getDrawable(R.drawable.img_device);
			} else if (productCode.equals("6012")) {
				return context.getResources().getDrawable(R.drawable.img_device);
			} else if (productCode.equals("6014")) {
				return context.getResources().getDrawable(R.drawable.img_device);
			} else if (productCode.equals("6016")) {
				return context.getResources().getDrawable(R.drawable.img_device);
			} else if (productCode.equals("6026")) {
				return context.getResources().getDrawable(R.drawable.img_device);
			} else if (productCode.equals("5623")) {
				return context.getResources().getDrawable(R.drawable.img_device);
			} else if (productCode.equals("5622")) {
				return context.getResources().getDrawable(R.drawable.img_device);
			} else if (productCode.equals("5624")) {
				return context.getResources().getDrawable(R.drawable.img_device);
			} else if (productCode.equals("3132")) {
				return context.getResources().getDrawable(R.drawable.img_device_50s);
			} else if (productCode.equals("3134")) {
				return context.getResources().getDrawable(R.drawable.img_device_50r);
			} else if (productCode.equals("3232")) {
				return context.getResources().getDrawable(R.drawable.img_device_50c);
			} else if (productCode.equals("3148")) {
				return context.getResources().getDrawable(R.drawable.img_device_impulse);
			} else if (productCode.equals("3154")) {
				return context.getResources().getDrawable(R.drawable.img_device_stryker);
			} else if (productCode.equals("6510")) {
				return context.getResources().getDrawable(R.drawable.img_device_spider_st1);
			} else if (productCode.equals("6500")) {
				return context.getResources().getDrawable(R.drawable.img_device_spider_rt1);
			} else if (productCode.equals("3156")) {
				return context.getResources().getDrawable(R.drawable.img_device_50s);
			} else {
				// An unknown non-null code returns the generic image here, the same result as a
				// null code.
				return context.getResources().getDrawable(R.drawable.img_device);
			}
		}
		// Only reached for a null productCode.
		return context.getResources().getDrawable(R.drawable.img_device);
	}
	/**
	 * Sets both name and shortName of a menu from its id. Three ids, each held in a string
	 * resource, map to localised labels. Any other id becomes its own name and shortName. menu.id
	 * must be non-null because equals is called on it.
	 */
	public static void setMenuWithId(Context context, SenaNeoMenu menu) {
		// The id is compared with the resource string, not a constant, so the recognised ids are
		// whatever those string resources hold for the current configuration.
		if (menu.id.equals(context.getResources().getString(R.string.menu_id_deviceSetting))) {
			// name and shortName receive the same localised string, so both labels read the same
			// in every recognised case.
			menu.name      = context.getResources().getString(R.string.bluetooth_settings);
			menu.shortName = context.getResources().getString(R.string.bluetooth_settings);
		}
		else if (menu.id.equals(context.getResources().getString(R.string.menu_id_quickGuide))) {
			menu.name      = context.getResources().getString(R.string.quick_start_guide);
			menu.shortName = context.getResources().getString(R.string.quick_start_guide);
		}
		else if (menu.id.equals(context.getResources().getString(R.string.menu_id_userGuide))) {
			menu.name      = context.getResources().getString(R.string.user_guide);
			menu.shortName = context.getResources().getString(R.string.user_guide);
		} else {
			// For an unrecognised id the raw id is shown as both labels. For example, an id of
			// "about" would display as "about".
			menu.name      = menu.id;
			menu.shortName = menu.id;
		}
	}
	/**
	 * Relabels every menu held by the SenaNeoData singleton, using the singleton's own Context.
	 * Entries are changed in place and no new list is built.
	 */
	public static void setMenus() {
		SenaNeoData data = SenaNeoData.getData();
		// The size is read on every pass, and each entry is handled independently, so an empty
		// list does nothing.
		for (int i = 0; i < data.menus.size(); i++) {
			setMenuWithId(data.getContext(), data.menus.get(i));
		}
	}
	/**
	 * Assigns an image to every product in the singleton's senaProducts list through the
	 * name-based lookup. Neither of the hard-coded ID or code tables is used here.
	 */
	public static void setSenaProducts() {
		SenaNeoData data = SenaNeoData.getData();
		for (int i = 0; i < data.senaProducts.size(); i++) {
			// Each product may trigger the file-based path of setSenaProductWithName. A product
			// whose file fails to decode keeps a null productImage, while any exception gives it
			// the default image and the loop carries on.
			setSenaProductWithName(data.getContext(), data.senaProducts.get(i));
		}
	}
}
