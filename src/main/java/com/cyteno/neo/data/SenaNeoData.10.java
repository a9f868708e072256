package com.cyteno.neo.data;

/**
 * Holds the state of both intercom protocols. Every volume method branches on isSMAIProtocol().
 * Otherwise it acts only when the protocol entry's type is 1, and for any other type setters do
 * nothing and getters return 0.
 */
public class SenaNeoData {
		// Intercom SMAI Protocol Data
		public SenaNeoSMAIData smaiData;
		// Intercom AT Protocol Data
		public SenaNeoATData atData;

		/**
		 * This is the divisor for volumeSeekBarCount, used to thin out writes during a seek bar
		 * drag. A value of 0 would make the modulo throw ArithmeticException.
		 */
		public int volumeSeekBarSkipCount = 3;
		public int volumeSeekBarCount = 0;
		/**
		 * True when the most recent drag event already sent its value. It decides whether the
		 * end-of-drag call (negative vol) has to resend.
		 */
		public boolean volumeSeekBarSet = false;

		public void setSeekDownMixVolume() {
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			if (isSMAIProtocol()) {
				int productVolumeType = getTypeURLSizeVolumeForIndexSenaProduct().type;
				// Volume types 13 and 14 step the tone level instead of the mix level. Both share
				// write code 201.
				if (productVolumeType == 13
						|| productVolumeType == 14) {
					// At the floor, the level is pinned and the method returns before any write,
					// so no redundant packet is sent.
					if (smaiData.currentVolumeTone - 1 < 0) {
						smaiData.currentVolumeTone = 0;
						return; // don't need to go any further
					}
					// TONE decrement
					smaiData.currentVolumeTone = smaiData.currentVolumeTone - 1;
					smaiData.volumeTone = smaiData.currentVolumeTone;
				} else {
					if (smaiData.currentVolumeMix - 1 < 0) {
						smaiData.currentVolumeMix = 0;
						return; // don't need to go any further
					}
					// MIX decrement
					smaiData.currentVolumeMix = smaiData.currentVolumeMix - 1;
					smaiData.volumeMix = smaiData.currentVolumeMix;
				}
				// This is the send sequence shared by every SMAI change: start the input stream
				// check, set dataReceiveType to 201, then write 201. Keep dataReceiveType equal to
				// the code being written.
				smaiData.startThreadInputStreamCheck();
				smaiData.dataReceiveType = 201;
				smaiData.writeData(201);
			} else {
				if (productType == 1) {
					// The AT mix floor is volumeMixMin, not 0. This method has no upper bound
					// because it only decreases.
					if (atData.volumeMix - 1 < atData.volumeMixMin) {
						atData.volumeMix = atData.volumeMixMin;
						return; // don't need to go any further
					}
					// VOLUME DOWN
					atData.volumeMix = atData.volumeMix - 1;
					atData.volumeMixCurrent = atData.volumeMix;
					// Unlike the seek bar setters, this write is not inside try/catch, so its
					// exceptions reach the caller.
					atData.threadConnect
							.write(1007);
				}
			}
		}

		public void setAuxVolume(int vol) {
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			if (isSMAIProtocol()) {
				// A negative vol marks the end of a drag. The last clamped level is sent only if
				// the previous drag event did not already send it, so the final position always
				// reaches the device once.
				if (vol < 0) {
					if (!volumeSeekBarSet) {
						smaiData.volumeAux = smaiData.currentVolumeAux;
						smaiData.startThreadInputStreamCheck();
						smaiData.dataReceiveType = 201;
						smaiData.writeData(201);
					}
				} else {
					// The SMAI vol is the absolute level. It is clamped to 0..getMaxAuxVolume(),
					// with no offset.
					smaiData.currentVolumeAux = vol;
					int maxVolume = getMaxAuxVolume();
					if (smaiData.currentVolumeAux < 0) {
						smaiData.currentVolumeAux = 0;
					} else if (smaiData.currentVolumeAux > maxVolume) {
						smaiData.currentVolumeAux = maxVolume;
					}

					// Throttles writes while the seek bar is dragged. A value is sent only when
					// volumeSeekBarCount is a multiple of volumeSeekBarSkipCount (with 3, on
					// counts 0, 3, 6 and so on), and volumeSeekBarSet records whether this call
					// sent it. Nothing in this class changes volumeSeekBarCount, so the caller
					// must advance it.
					if (volumeSeekBarCount % volumeSeekBarSkipCount == 0) {
						volumeSeekBarSet = true;
						smaiData.volumeAux = smaiData.currentVolumeAux;
						smaiData.startThreadInputStreamCheck();
						smaiData.dataReceiveType = 201;
						smaiData.writeData(201);
					} else {
						volumeSeekBarSet = false;
					}
				}
				} else {
					if (productType == 1) {
						if (vol < 0) {
							// Exceptions from the AT write are caught and dropped, and the level
							// fields keep their new values either way.
							if (!volumeSeekBarSet) {
								try {
									atData.volumeAux = atData.volumeAuxCurrent;
									atData.threadConnect
											.write(1008);
								} catch (Exception e) {
								}
							}
						} else {
							// The AT vol is an offset from the minimum. The seek bar starts at 0
							// and the device range starts at volumeAuxMin. For example, with min 1
							// and max 16, vol 5 gives 6, and vol 20 gives 21, which is clamped to
							// 16.
							atData.volumeAuxCurrent = vol + atData.volumeAuxMin;
							int minVolume = atData.volumeAuxMin;
							int maxVolume = atData.volumeAuxMax;
							if (atData.volumeAuxCurrent < minVolume) {
								atData.volumeAuxCurrent = minVolume;
							} else if (atData.volumeAuxCurrent > maxVolume) {
								atData.volumeAuxCurrent = maxVolume;
							}
							if (volumeSeekBarCount % volumeSeekBarSkipCount == 0) {
								volumeSeekBarSet = true;
								try {
									atData.volumeAux = atData.volumeAuxCurrent;
									atData.threadConnect
											.write(1008);
								} catch (Exception e) {
								}
							} else {
								volumeSeekBarSet = false;
							}
						}
					}
				}
		}

		public int getAuxVolume() {
			int result = 0;
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			if (isSMAIProtocol()) {
				result = smaiData.currentVolumeAux;
			} else {
				if (productType == 1) {
					// Returns the absolute AT level, not the offset that setAuxVolume takes.
					// Subtract getMinAuxVolume() to get a seek bar position.
					result = atData.volumeAuxCurrent;
				}
			}
			return result;
		}

		public int getMaxAuxVolume() {
			int result = 0;
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			if (isSMAIProtocol()) {
				result = smaiData.maxVolumeAux;
			} else {
				if (productType == 1) {
					result = atData.volumeAuxMax;
				}
			}
			// Returns 0 when neither protocol branch applies, so a seek bar built from it would
			// have an empty range.
			return result;
		}

		public int getMinAuxVolume() {
			int result = 0;
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			// The SMAI range always starts at 0. Only the AT protocol has a device-specific
			// minimum.
			if (isSMAIProtocol()) {
				result = 0;
			} else {
				if (productType == 1) {
					result = atData.volumeAuxMin;
				}
			}
			return result;
		}

		public void setSeekUpAuxVolume() {
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			if (isSMAIProtocol()) {
				int maxVolume = getMaxAuxVolume();
				// SMAI seek steps start from currentVolumeAux. The bound comes from
				// getMaxAuxVolume(), which is maxVolumeAux on this path.
				if (smaiData.currentVolumeAux + 1 > maxVolume) {
					smaiData.currentVolumeAux = maxVolume;
					return; // don't need to go any further
				}
				// AUX increment
				smaiData.currentVolumeAux = smaiData.currentVolumeAux + 1;
				smaiData.volumeAux = smaiData.currentVolumeAux;
				smaiData.startThreadInputStreamCheck();
				smaiData.dataReceiveType = 201;
				smaiData.writeData(201);
			} else {
				if (productType == 1) {
					// AT seek steps start from volumeAux, the last sent level, and then copy it
					// into volumeAuxCurrent. A drag that changed only volumeAuxCurrent is not the
					// base here.
					if (atData.volumeAux + 1 > atData.volumeAuxMax) {
						atData.volumeAux = atData.volumeAuxMax;
						return; // don't need to go any further
					}
					// VOLUME UP
					atData.volumeAux = atData.volumeAux + 1;
					atData.volumeAuxCurrent = atData.volumeAux;
					atData.threadConnect
							.write(1008);
				}
			}
		}

		public void setSeekDownAuxVolume() {
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			if (isSMAIProtocol()) {
				if (smaiData.currentVolumeAux - 1 < 0) {
					smaiData.currentVolumeAux = 0;
					return; // don't need to go any further
				}
				// AUX decrement
				smaiData.currentVolumeAux = smaiData.currentVolumeAux - 1;
				smaiData.volumeAux = smaiData.currentVolumeAux;
				smaiData.startThreadInputStreamCheck();
				smaiData.dataReceiveType = 201;
				smaiData.writeData(201);
			} else {
				if (productType == 1) {
					if (atData.volumeAux - 1 < atData.volumeAuxMin) {
						atData.volumeAux = atData.volumeAuxMin;
						return; // don't need to go any further
					}
					// VOLUME DOWN
					atData.volumeAux = atData.volumeAux - 1;
					atData.volumeAuxCurrent = atData.volumeAux;
					atData.threadConnect
							.write(1008);
				}
			}
		}

		public void setAmbientVolume(int vol) {
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			if (isSMAIProtocol()) {
				if (vol < 0) {
					if (!volumeSeekBarSet) {
						smaiData.volumeAmbient = smaiData.currentVolumeAmbient;
						smaiData.startThreadInputStreamCheck();
						smaiData.dataReceiveType = 201;
						smaiData.writeData(201);
					}
				} else {
					smaiData.currentVolumeAmbient = vol;
					int maxVolume = getMaxAmbientVolume();
					if (smaiData.currentVolumeAmbient < 0) {
						smaiData.currentVolumeAmbient = 0;
					} else if (smaiData.currentVolumeAmbient > maxVolume) {
						smaiData.currentVolumeAmbient = maxVolume;
					}
					if (volumeSeekBarCount % volumeSeekBarSkipCount == 0) {
						volumeSeekBarSet = true;
						smaiData.volumeAmbient = smaiData.currentVolumeAmbient;
						smaiData.startThreadInputStreamCheck();
						smaiData.dataReceiveType = 201;
						smaiData.writeData(201);
					} else {
						volumeSeekBarSet = false;
					}
				}
			} else {
				if (productType == 1) {
					if (vol < 0) {
						if (!volumeSeekBarSet) {
							try {
								atData.volumeAmbient = atData.volumeAmbientCurrent;
								atData.threadConnect
										.write(1009);
							} catch (Exception e) {
							}
						}
					} else {
						// Offset from volumeAmbientMin, then clamped to min..max. For example,
						// with min 0 and max 9, vol 12 gives 9.
						atData.volumeAmbientCurrent = vol + atData.volumeAmbientMin;
						int minVolume = atData.volumeAmbientMin;
						int maxVolume = atData.volumeAmbientMax;
						if (atData.volumeAmbientCurrent < minVolume) {
							atData.volumeAmbientCurrent = minVolume;
						} else if (atData.volumeAmbientCurrent > maxVolume) {
							atData.volumeAmbientCurrent = maxVolume;
						}
						if (volumeSeekBarCount % volumeSeekBarSkipCount == 0) {
							volumeSeekBarSet = true;
							try {
								atData.volumeAmbient = atData.volumeAmbientCurrent;
								atData.threadConnect
										.write(1009);
							} catch (Exception e) {
							}
						} else {
							volumeSeekBarSet = false;
						}
					}
				}
			}
		}

		public int getAmbientVolume() {
			int result = 0;
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			if (isSMAIProtocol()) {
				result = smaiData.currentVolumeAmbient;
			} else {
				if (productType == 1) {
					result = atData.volumeAmbientCurrent;
				}
			}
			return result;
		}

		public int getMaxAmbientVolume() {
			int result = 0;
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			if (isSMAIProtocol()) {
				result = smaiData.maxVolumeAmbient;
			} else {
				if (productType == 1) {
					result = atData.volumeAmbientMax;
				}
			}
			return result;
		}

		public int getMinAmbientVolume() {
			int result = 0;
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			if (isSMAIProtocol()) {
				result = 0;
			} else {
				if (productType == 1) {
					result = atData.volumeAmbientMin;
				}
			}
			return result;
		}

		public void setSeekUpAmbientVolume() {
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			if (isSMAIProtocol()) {
				int maxVolume = getMaxAmbientVolume();
				if (smaiData.currentVolumeAmbient + 1 > maxVolume) {
					smaiData.currentVolumeAmbient = maxVolume;
					return; // don't need to go any further
				}
				// AMBIENT increment
				smaiData.currentVolumeAmbient = smaiData.currentVolumeAmbient + 1;
				smaiData.volumeAmbient = smaiData.currentVolumeAmbient;
				smaiData.startThreadInputStreamCheck();
				smaiData.dataReceiveType = 201;
				smaiData.writeData(201);
			} else {
				if (productType == 1) {
					// The AT ambient step reads volumeAmbient, the last sent level, and mirrors
					// the result into volumeAmbientCurrent for the getters.
					if (atData.volumeAmbient + 1 > atData.volumeAmbientMax) {
						atData.volumeAmbient = atData.volumeAmbientMax;
						return; // don't need to go any further
					}
					// VOLUME UP
					atData.volumeAmbient = atData.volumeAmbient + 1;
					atData.volumeAmbientCurrent = atData.volumeAmbient;
					atData.threadConnect
							.write(1009);
				}
			}
		}

		public void setSeekDownAmbientVolume() {
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			if (isSMAIProtocol()) {
				if (smaiData.currentVolumeAmbient - 1 < 0) {
					smaiData.currentVolumeAmbient = 0;
					return; // don't need to go any further
				}
				// AMBIENT decrement
				smaiData.currentVolumeAmbient = smaiData.currentVolumeAmbient - 1;
				smaiData.volumeAmbient = smaiData.currentVolumeAmbient;
				smaiData.startThreadInputStreamCheck();
				smaiData.dataReceiveType = 201;
				smaiData.writeData(201);
			} else {
				if (productType == 1) {
					if (atData.volumeAmbient - 1 < atData.volumeAmbientMin) {
						atData.volumeAmbient = atData.volumeAmbientMin;
						return; // don't need to go any further
					}
					// VOLUME DOWN
					atData.volumeAmbient = atData.volumeAmbient - 1;
					atData.volumeAmbientCurrent = atData.volumeAmbient;
					atData.threadConnect
							.write(1009);
				}
			}
		}

		public void setUniversalVolume(int vol) {
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			if (isSMAIProtocol()) {
				if (vol < 0) {
					if (!volumeSeekBarSet) {
						smaiData.volumeUniversal = smaiData.currentVolumeUniversal;
						smaiData.startThreadInputStreamCheck();
						smaiData.dataReceiveType = 201;
						smaiData.writeData(201);
					}
				} else {
					smaiData.currentVolumeUniversal = vol;
					int maxVolume = getMaxUniversalVolume();
					if (smaiData.currentVolumeUniversal < 0) {
						smaiData.currentVolumeUniversal = 0;
					} else if (smaiData.currentVolumeUniversal > maxVolume) {
						smaiData.currentVolumeUniversal = maxVolume;
					}
					if (volumeSeekBarCount % volumeSeekBarSkipCount == 0) {
						volumeSeekBarSet = true;
						smaiData.volumeUniversal = smaiData.currentVolumeUniversal;
						smaiData.startThreadInputStreamCheck();
						smaiData.dataReceiveType = 201;
						smaiData.writeData(201);
					} else {
						volumeSeekBarSet = false;
					}
				}
			} else {
				if (productType == 1) {
					if (vol < 0) {
						if (!volumeSeekBarSet) {
							try {
								atData.volumeUniversalIntercom = atData.volumeUniversalIntercomCurrent;
								// The universal intercom level uses write code 1009, the same code
								// as ambient volume.
								atData.threadConnect
										.write(1009);
							} catch (Exception e) {
							}
						}
					} else {
						// Offset from the minimum, as with aux. For example, with min 2, vol 0
						// gives 2.
						atData.volumeUniversalIntercomCurrent = vol
								+ atData.volumeUniversalIntercomMin;
						int minVolume = atData.volumeUniversalIntercomMin;
						int maxVolume = atData.volumeUniversalIntercomMax;
						if (atData.volumeUniversalIntercomCurrent < minVolume) {
							atData.volumeUniversalIntercomCurrent = minVolume;
						} else if (atData.volumeUniversalIntercomCurrent > maxVolume) {
							atData.volumeUniversalIntercomCurrent = maxVolume;
						}
						if (volumeSeekBarCount % volumeSeekBarSkipCount == 0) {
							volumeSeekBarSet = true;
							try {
								atData.volumeUniversalIntercom = atData.volumeUniversalIntercomCurrent;
								atData.threadConnect
										.write(1009);
							} catch (Exception e) {
							}
						} else {
							volumeSeekBarSet = false;
						}
					}
				}
			}
		}

		public int getUniversalVolume() {
			int result = 0;
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			if (isSMAIProtocol()) {
				result = smaiData.currentVolumeUniversal;
			} else {
				if (productType == 1) {
					result = atData.volumeUniversalIntercomCurrent;
				}
			}
			return result;
		}

		public int getMaxUniversalVolume() {
			int result = 0;
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			if (isSMAIProtocol()) {
				result = smaiData.maxVolumeUniversal;
			} else {
				if (productType == 1) {
					result = atData.volumeUniversalIntercomMax;
				}
			}
			return result;
		}

		public int getMinUniversalVolume() {
			int result = 0;
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			if (isSMAIProtocol()) {
				result = 0;
			} else {
				if (productType == 1) {
					result = atData.volumeUniversalIntercomMin;
				}
			}
			return result;
		}

		public void setSeekUpUniversalVolume() {
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			if (isSMAIProtocol()) {
				int maxVolume = getMaxUniversalVolume();
				if (smaiData.currentVolumeUniversal + 1 > maxVolume) {
					smaiData.currentVolumeUniversal = maxVolume;
					return; // don't need to go any further
				}
				// UNIVERSAL increment
				smaiData.currentVolumeUniversal = smaiData.currentVolumeUniversal + 1;
				smaiData.volumeUniversal = smaiData.currentVolumeUniversal;
				smaiData.startThreadInputStreamCheck();
				smaiData.dataReceiveType = 201;
				smaiData.writeData(201);
			} else {
				if (productType == 1) {
					// The universal step is bounded by volumeUniversalIntercomMax. At the bound it
					// returns without writing.
					if (atData.volumeUniversalIntercom + 1 > atData.volumeUniversalIntercomMax) {
						atData.volumeUniversalIntercom = atData.volumeUniversalIntercomMax;
						return; // don't need to go any further
					}
					// VOLUME UP
					atData.volumeUniversalIntercom = atData.volumeUniversalIntercom + 1;
					atData.volumeUniversalIntercomCurrent = atData.volumeUniversalIntercom;
					atData.threadConnect
							.write(1009);
				}
			}
		}

		public void setSeekDownUniversalVolume() {
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			if (isSMAIProtocol()) {
				if (smaiData.currentVolumeUniversal - 1 < 0) {
					smaiData.currentVolumeUniversal = 0;
					return; // don't need to go any further
				}
				// UNIVERSAL decrement
				smaiData.currentVolumeUniversal = smaiData.currentVolumeUniversal - 1;
				smaiData.volumeUniversal = smaiData.currentVolumeUniversal;
				smaiData.startThreadInputStreamCheck();
				smaiData.dataReceiveType = 201;
				smaiData.writeData(201);
			} else {
				if (productType == 1) {
					if (atData.volumeUniversalIntercom - 1 < atData.volumeUniversalIntercomMin) {
						atData.volumeUniversalIntercom = atData.volumeUniversalIntercomMin;
						return; // don't need to go any further
					}
					// VOLUME DOWN
					atData.volumeUniversalIntercom = atData.volumeUniversalIntercom - 1;
					atData.volumeUniversalIntercomCurrent = atData.volumeUniversalIntercom;
					atData.threadConnect
							.write(1009);
				}
			}
		}

		/**
		 * Background volume exists only on the AT path. Under SMAI, or with any type other than 1,
		 * this does nothing.
		 */
		public void setBackgroundVolume(int vol) {
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			if (productType == 1) {
				if (vol < 0) {
					if (!volumeSeekBarSet) {
						try {
							atData.volumeBackground = atData.volumeBackgroundCurrent;
							// Background volume uses write code 1008, the same code as aux volume.
							atData.threadConnect
									.write(1008);
						} catch (Exception e) {
						}
					}
				} else {
					// Offset from volumeBackgroundMin, then clamped to min..max.
					atData.volumeBackgroundCurrent = vol + atData.volumeBackgroundMin;
					int minVolume = atData.volumeBackgroundMin;
					int maxVolume = atData.volumeBackgroundMax;
					if (atData.volumeBackgroundCurrent < minVolume) {
						atData.volumeBackgroundCurrent = minVolume;
					} else if (atData.volumeBackgroundCurrent > maxVolume) {
						atData.volumeBackgroundCurrent = maxVolume;
					}
					if (volumeSeekBarCount % volumeSeekBarSkipCount == 0) {
						volumeSeekBarSet = true;
						try {
							atData.volumeBackground = atData.volumeBackgroundCurrent;
							atData.threadConnect
									.write(1008);
						} catch (Exception e) {
						}
					} else {
						volumeSeekBarSet = false;
					}
				}
			}
		}

		public int getBackgroundVolume() {
			int result = 0;
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			if (productType == 1) {
				result = atData.volumeBackgroundCurrent;
			}
			return result;
		}

		public int getMaxBackgroundVolume() {
			int result = 0;
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			if (productType == 1) {
				result = atData.volumeBackgroundMax;
			}
			return result;
		}
}
