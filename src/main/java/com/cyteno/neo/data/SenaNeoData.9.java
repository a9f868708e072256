package com.cyteno.neo.data;

// Phone, music, FM radio and mix volume handling: reading the current, minimum and maximum levels,
// and setting or stepping them for either the SMAI or the AT protocol.
public class SenaNeoData
{
	/**
	 * Each call uses one of these two, chosen by isSMAIProtocol. The AT side also needs protocol
	 * type 1 to do anything.
	 */
	public SenaNeoATData atData;
	public SenaNeoSMAIData smaiData;

	/**
	 * Throttle for seek-bar drags. A set call writes only when volumeSeekBarCount is a multiple of
	 * this value, so it must not be zero or the modulo throws. With 3, counts 0, 3 and 6 send,
	 * while 1, 2, 4 and 5 only store the level.
	 */
	public int volumeSeekBarSkipCount = 3;
	/**
	 * Nothing in this class advances this count. While it stays 0, every set call sends.
	 */
	public int volumeSeekBarCount = 0;
	/**
	 * True when the last set call sent its value, false when it only stored it. A later call with
	 * a negative volume resends the stored level only while this is false.
	 */
	public boolean volumeSeekBarSet = false;

	/**
	 * The lowest phone level is 0 for SMAI. For AT it is volumeHeadsetMin on type 1 and 0 for
	 * every other type.
	 */
	public int getMinPhoneVolume()
	{
		// The protocol type is read before the SMAI check but is used only on the AT side.
		SenaNeoProductMenuTypeURLSize typeURLSizeProtocol = getTypeURLSizeProtocolForIndexSenaProduct();
		int typeProtocol = typeURLSizeProtocol.type;

		if(isSMAIProtocol() == true)
			return 0;
		else
		{
			switch(typeProtocol)
			{
				case 1 : return atData.volumeHeadsetMin;
				default : return 0;
			}
		}
	}



	/**
	 * Raises the phone level by one and sends it, unless the level is already at the maximum.
	 */
	public void setSeekUpPhoneVolume()
	{
		SenaNeoProductMenuTypeURLSize typeURLSizeProtocol = getTypeURLSizeProtocolForIndexSenaProduct();
		int typeProtocol = typeURLSizeProtocol.type;

		if(isSMAIProtocol() == true)
		{
			int maxVolumePhone = getMaxPhoneVolume();

			//최대 볼륨값이 되면 이벤트 처리
			if( (smaiData.currentVolumePhone + 1) > maxVolumePhone) 
			{
				// At the top the level is only clamped, and nothing is written.
				smaiData.currentVolumePhone =  maxVolumePhone;
			}
			else //볼륨 증가값이 최대값(maxVolumePhone)이 넘어가지 않음
			{
				smaiData.currentVolumePhone++;
				smaiData.volumePhone = smaiData.currentVolumePhone;
				smaiData.startThreadInputStreamCheck();
				// Every SMAI write in this class follows the same order: start the input stream
				// check, set dataReceiveType to 201, then call writeData(201).
				smaiData.dataReceiveType = 201;
				smaiData.writeData(201);
			}
		}
		else
		{
			switch(typeProtocol)
			{
				case 1 :
					// At the maximum the level is only clamped and nothing is written. Otherwise
					// the level steps, is mirrored into volumeHeadsetCurrent and is written. There
					// is no exception handling here, so a failing write reaches the caller.
					if( (atData.volumeHeadset + 1) > atData.volumeHeadsetMax)
					{
						atData.volumeHeadset = atData.volumeHeadsetMax;		
					}
					else
					{
						atData.volumeHeadset++;
						atData.volumeHeadsetCurrent = atData.volumeHeadset;
						atData.threadConnect.write(1005);
					}
					break;
				default	:			
					break;
			}
		}
	}

	/**
	 * Lowers the phone level by one and sends it, unless the level is already at the minimum.
	 */
	public void setSeekDownPhoneVolume()
	{
		SenaNeoProductMenuTypeURLSize typeURLSizeProtocol = getTypeURLSizeProtocolForIndexSenaProduct();
		int typeProtocol = typeURLSizeProtocol.type;

		if(isSMAIProtocol() == true)
		{
			// The SMAI floor is always 0 for every product.
			if( (smaiData.currentVolumePhone - 1) < 0) //최소 값 0 보다 작으면
			{
				smaiData.currentVolumePhone = 0;		
			}
			else
			{
				smaiData.currentVolumePhone--;
				smaiData.volumePhone = smaiData.currentVolumePhone;
				smaiData.startThreadInputStreamCheck();
				smaiData.dataReceiveType = 201;
				smaiData.writeData(201);
			}
		}
		else
		{
			switch(typeProtocol)
			{
				case 1 :
					if( (atData.volumeHeadset - 1) < atData.volumeHeadsetMin) //최소 값보다 작으면
					{
						atData.volumeHeadset = atData.volumeHeadsetMin;		
					}
					else
					{
						atData.volumeHeadset--;
						atData.volumeHeadsetCurrent = atData.volumeHeadset;
						atData.threadConnect.write(1005);
					}
					break;
				default	:			
					break;
			}
		}
	}

	/**
	 * Sets the music level from a seek bar position, sending it at most once per
	 * volumeSeekBarSkipCount calls. A negative input flushes the stored level instead of setting a
	 * new one.
	 */
	public void setMusicVolume(int volume)
	{
		SenaNeoProductMenuTypeURLSize typeURLSizeProtocol = getTypeURLSizeProtocolForIndexSenaProduct();
		int typeProtocol = typeURLSizeProtocol.type;

		if(isSMAIProtocol() == true)
		{
			//음수 값이면 아직 전송되지 않은 현재 값을 전송
			if(volume < 0)
			{
				// A negative volume asks for the stored level to be sent. It is skipped when the
				// last call already sent it.
				if(volumeSeekBarSet == false)
				{
					smaiData.volumeMusic = smaiData.currentVolumeMusic;
					smaiData.startThreadInputStreamCheck();
					smaiData.dataReceiveType = 201;
					smaiData.writeData(201);
				}
			}
			else
			{
				smaiData.currentVolumeMusic = volume;

				int volumeMusic = smaiData.currentVolumeMusic;

				if(smaiData.currentVolumeMusic < 0) //최소 값 0 보다 작으면
				{
					smaiData.currentVolumeMusic = 0;
				}
				else if(smaiData.currentVolumeMusic > volumeMusic)
				{
					smaiData.currentVolumeMusic = volumeMusic;
				}

				//volumeSeekBarSkipCount 번에 한 번만 전송
				if(volumeSeekBarCount%volumeSeekBarSkipCount == 0)
				{
					volumeSeekBarSet = true;
					smaiData.volumeMusic = smaiData.currentVolumeMusic;
					smaiData.startThreadInputStreamCheck();
					smaiData.dataReceiveType = 201;
					smaiData.writeData(201);
				}
				else
				{
					volumeSeekBarSet = false;
				}
			}

		}
		else
		{
			// On AT, only protocol type 1 is handled, and any other type ignores the call.
			switch(typeProtocol)
			{
				case 1 :
				{
					//음수 값이면 아직 전송되지 않은 현재 값을 전송
					if(volume < 0)
					{
						if(volumeSeekBarSet == false)
						{
							// A write failure is swallowed here. The stored level is kept either
							// way.
							try
							{
								atData.volumeMusic = atData.volumeMusicCurrent;
								atData.threadConnect.write(1006);
							} 
							catch (Exception e)
							{

							}
						}
					}
					else
					{
						// On AT the input is an offset from the minimum, while getMusicVolume
						// returns the absolute level. With volumeMusicMin 2 and volumeMusicMax 15,
						// an input of 5 stores 7, and an input of 20 gives 22, which is clamped to
						// 15.
						atData.volumeMusicCurrent = atData.volumeMusicMin + volume;

						if(atData.volumeMusicCurrent < atData.volumeMusicMin) //최소 값보다 작으면
						{
							atData.volumeMusicCurrent = atData.volumeMusicMin;
						}
						else if(atData.volumeMusicCurrent > atData.volumeMusicMax)
						{
							atData.volumeMusicCurrent = atData.volumeMusicMax;
						}

						//volumeSeekBarSkipCount 번에 한 번만 전송
						if(volumeSeekBarCount%volumeSeekBarSkipCount == 0)
						{
							volumeSeekBarSet = true;
							try
							{
								atData.volumeMusic = atData.volumeMusicCurrent;
								atData.threadConnect.write(1006);
							} 
							catch (Exception e) 
							{

							}
						}
						else
						{
							volumeSeekBarSet = false;
						}
					}
				}
				break;
			}

		}
	}

	/**
	 * Returns the stored level, whether or not it was sent. AT types other than 1 report 0.
	 */
	public int getMusicVolume()
	{
		SenaNeoProductMenuTypeURLSize typeURLSizeProtocol = getTypeURLSizeProtocolForIndexSenaProduct();
		int typeProtocol = typeURLSizeProtocol.type;
		int volume = 0;

		if(isSMAIProtocol() == true)
		{
			volume = smaiData.currentVolumeMusic;
		}
		else
		{
			switch(typeProtocol)
			{
				case 1 :
					volume = atData.volumeMusicCurrent;
					break;
				default	: 			
					break;
			}
		}

		return volume;
	}

	/**
	 * AT types other than 1 report 0 here as well.
	 */
	public int getMaxMusicVolume()
	{
		SenaNeoProductMenuTypeURLSize typeURLSizeProtocol = getTypeURLSizeProtocolForIndexSenaProduct();
		int typeProtocol = typeURLSizeProtocol.type;
		int volume = 0;

		if(isSMAIProtocol() == true)
		{
			volume = smaiData.maxVolumeMusic;
		}
		else
		{
			switch(typeProtocol)
			{
				case 1 :
					volume = atData.volumeMusicMax;
					break;
				default	: 			
					break;
			}
		}

		return volume;
	}

	/**
	 * The SMAI floor is fixed at 0. On AT, volumeMusicMin is also the base that setMusicVolume
	 * adds its input to.
	 */
	public int getMinMusicVolume()
	{
		SenaNeoProductMenuTypeURLSize typeURLSizeProtocol = getTypeURLSizeProtocolForIndexSenaProduct();
		int typeProtocol = typeURLSizeProtocol.type;
		int volume = 0;

		if(isSMAIProtocol() == true)
		{
			volume = 0;
		}
		else
		{
			switch(typeProtocol)
			{
				case 1 :
					volume = atData.volumeMusicMin;
					break;
				default	: 			
					break;
			}
		}

		return volume;
	}

	/**
	 * Steps music up by one. It sends only when the level actually changes.
	 */
	public void setSeekUpMusicVolume()
	{
		SenaNeoProductMenuTypeURLSize typeURLSizeProtocol = getTypeURLSizeProtocolForIndexSenaProduct();
		int typeProtocol = typeURLSizeProtocol.type;



		if(isSMAIProtocol() == true)
		{
			int maxVolumeMusic = getMaxMusicVolume();

			//볼륨값이 최대가 되면 이벤트 처리
			if( (smaiData.currentVolumeMusic + 1) > maxVolumeMusic)
			{
				smaiData.currentVolumeMusic = maxVolumeMusic;		
			}
			else
			{
				smaiData.currentVolumeMusic++;
				smaiData.volumeMusic = smaiData.currentVolumeMusic;
				smaiData.startThreadInputStreamCheck();
				smaiData.dataReceiveType = 201;
				smaiData.writeData(201);
			}
		}
		else
		{
			switch(typeProtocol)
			{
				case 1 :
					// Stepping starts from volumeMusic, the last value sent, not from
					// volumeMusicCurrent. A level that a drag stored but never sent is overwritten
					// by the step.
					if( (atData.volumeMusic + 1) > atData.volumeMusicMax)
					{	
						atData.volumeMusic = atData.volumeMusicMax;		
					}
					else
					{
						atData.volumeMusic++;
						atData.volumeMusicCurrent = atData.volumeMusic;
						atData.threadConnect.write(1006);
					}
					break;
				default	:			
					break;
			}
		}
	}

	/**
	 * Steps music down by one. It sends only when the level actually changes.
	 */
	public void setSeekDownMusicVolume()
	{
		SenaNeoProductMenuTypeURLSize typeURLSizeProtocol = getTypeURLSizeProtocolForIndexSenaProduct();
		int typeProtocol = typeURLSizeProtocol.type;


		if(isSMAIProtocol() == true)
		{
			if( (smaiData.currentVolumeMusic - 1) < 0) //최소 값 0 보다 작으면
			{
				smaiData.currentVolumeMusic = 0;		
			}
			else
			{
				smaiData.currentVolumeMusic--;
				smaiData.volumeMusic = smaiData.currentVolumeMusic;
				smaiData.startThreadInputStreamCheck();
				smaiData.dataReceiveType = 201;
				smaiData.writeData(201);
			}
		}
		else
		{
			switch(typeProtocol)
			{
				case 1 :
					if( (atData.volumeMusic - 1) < atData.volumeMusicMin) //최소 값보다 작으면
					{
						atData.volumeMusic = atData.volumeMusicMin;		
					}
					else
					{
						atData.volumeMusic--;
						atData.volumeMusicCurrent = atData.volumeMusic;
						atData.threadConnect.write(1006);
					}
					break;
				default	:			
					break;
			}
		}
	}

	/**
	 * This is the FM counterpart of setMusicVolume, with the same throttle and the same
	 * negative-input flush.
	 */
	public void setFMVolume(int volume)
	{
		SenaNeoProductMenuTypeURLSize typeURLSizeProtocol = getTypeURLSizeProtocolForIndexSenaProduct();
		int typeProtocol = typeURLSizeProtocol.type;

		if(isSMAIProtocol() == true)
		{
			//음수 값이면 아직 전송되지 않은 현재 값을 전송
			if(volume < 0)
			{
				if(volumeSeekBarSet == false)
				{
					smaiData.volumeFMRadio = smaiData.currentVolumeFMRadio;
					smaiData.startThreadInputStreamCheck();
					smaiData.dataReceiveType = 201;
					smaiData.writeData(201);
				}
			}
			else
			{
				smaiData.currentVolumeFMRadio = volume;

				int volumeFMRadio = smaiData.currentVolumeFMRadio;

				if(smaiData.currentVolumeFMRadio < 0) //최소 값 0 보다 작으면
				{
					smaiData.currentVolumeFMRadio = 0;
				}
				else if(smaiData.currentVolumeFMRadio > volumeFMRadio)
				{
					smaiData.currentVolumeFMRadio = volumeFMRadio;
				}

				//volumeSeekBarSkipCount 번에 한 번만 전송
				if(volumeSeekBarCount%volumeSeekBarSkipCount == 0)
				{
					volumeSeekBarSet = true;
					smaiData.volumeFMRadio = smaiData.currentVolumeFMRadio;
					smaiData.startThreadInputStreamCheck();
					smaiData.dataReceiveType = 201;
					smaiData.writeData(201);
				}
				else
				{
					volumeSeekBarSet = false;
				}
			}

		}
		else
		{
			switch(typeProtocol)
			{
				case 1 :
				{
					//음수 값이면 아직 전송되지 않은 현재 값을 전송
					if(volume < 0)
					{
						if(volumeSeekBarSet == false)
						{
							try
							{
								atData.volumeFMRadio = atData.volumeFMRadioCurrent;
								atData.threadConnect.write(1004);
							} catch (Exception e)
							{

							}
						}
					}
					else
					{
						// FM uses the same offset rule as music, so an input of 0 means
						// volumeFMRadioMin.
						atData.volumeFMRadioCurrent = atData.volumeFMRadioMin + volume;

						if(atData.volumeFMRadioCurrent < atData.volumeFMRadioMin) //최소 값보다 작으면
						{
							atData.volumeFMRadioCurrent = atData.volumeFMRadioMin;
						}
						else if(atData.volumeFMRadioCurrent > atData.volumeFMRadioMax)
						{
							atData.volumeFMRadioCurrent = atData.volumeFMRadioMax;
						}

						//volumeSeekBarSkipCount 번에 한 번만 전송
						if(volumeSeekBarCount%volumeSeekBarSkipCount == 0)
						{
							volumeSeekBarSet = true;
							try
							{
								atData.volumeFMRadio = atData.volumeFMRadioCurrent;
								atData.threadConnect.write(1004);
							} catch (Exception e){}
						}
						else
						{
							volumeSeekBarSet = false;
						}
					}
				}
				break;
			}

		}
	}

	/**
	 * Returns the stored FM level, sent or not.
	 */
	public int getFMVolume()
	{
		SenaNeoProductMenuTypeURLSize typeURLSizeProtocol = getTypeURLSizeProtocolForIndexSenaProduct();
		int typeProtocol = typeURLSizeProtocol.type;
		int volume = 0;

		if(isSMAIProtocol() == true)
		{
			volume = smaiData.currentVolumeFMRadio;
		}
		else
		{
			switch(typeProtocol)
			{
				case 1 :
					volume = atData.volumeFMRadioCurrent;
					break;
				default	: 			
					break;
			}
		}

		return volume;
	}

	public int getMaxFMVolume()
	{
		SenaNeoProductMenuTypeURLSize typeURLSizeProtocol = getTypeURLSizeProtocolForIndexSenaProduct();
		int typeProtocol = typeURLSizeProtocol.type;
		int volume = 0;

		if(isSMAIProtocol() == true)
		{
			volume = smaiData.maxVolumeFMRadio;
		}
		else
		{
			switch(typeProtocol)
			{
				case 1 :
					volume = atData.volumeFMRadioMax;
					break;
				default	: 			
					break;
			}
		}

		return volume;
	}

	/**
	 * The SMAI floor is fixed at 0. On AT, volumeFMRadioMin is the base for setFMVolume.
	 */
	public int getMinFMVolume()
	{
		SenaNeoProductMenuTypeURLSize typeURLSizeProtocol = getTypeURLSizeProtocolForIndexSenaProduct();
		int typeProtocol = typeURLSizeProtocol.type;
		int volume = 0;

		if(isSMAIProtocol() == true)
		{
			volume = 0;
		}
		else
		{
			switch(typeProtocol)
			{
				case 1 :
					volume = atData.volumeFMRadioMin;
					break;
				default	: 			
					break;
			}
		}

		return volume;
	}

	public void setSeekUpFMVolume()
	{
		SenaNeoProductMenuTypeURLSize typeURLSizeProtocol = getTypeURLSizeProtocolForIndexSenaProduct();
		int typeProtocol = typeURLSizeProtocol.type;



		if(isSMAIProtocol() == true)
		{
			int maxVolumeFMRadio = getMaxFMVolume();

			//볼륨값이 최대가 되면 이벤트 처리
			if( (smaiData.currentVolumeFMRadio + 1) > maxVolumeFMRadio)
			{
				smaiData.currentVolumeFMRadio = maxVolumeFMRadio;		
			}
			else
			{
				smaiData.currentVolumeFMRadio++;
				smaiData.volumeFMRadio = smaiData.currentVolumeFMRadio;
				smaiData.startThreadInputStreamCheck();
				smaiData.dataReceiveType = 201;
				smaiData.writeData(201);
			}
		}
		else
		{
			switch(typeProtocol)
			{
				case 1 :
					if( (atData.volumeFMRadio + 1) > atData.volumeFMRadioMax)
					{	
						atData.volumeFMRadio = atData.volumeFMRadioMax;		
					}
					else
					{
						atData.volumeFMRadio++;
						atData.volumeFMRadioCurrent = atData.volumeFMRadio;
						atData.threadConnect.write(1004);
					}
					break;
				default	:			
					break;
			}
		}
	}

	public void setSeekDownFMVolume()
	{
		SenaNeoProductMenuTypeURLSize typeURLSizeProtocol = getTypeURLSizeProtocolForIndexSenaProduct();
		int typeProtocol = typeURLSizeProtocol.type;


		if(isSMAIProtocol() == true)
		{
			if( (smaiData.currentVolumeFMRadio - 1) < 0) //최소 값 0 보다 작으면
			{
				smaiData.currentVolumeFMRadio = 0;		
			}
			else
			{
				smaiData.currentVolumeFMRadio--;
				smaiData.volumeFMRadio = smaiData.currentVolumeFMRadio;
				smaiData.startThreadInputStreamCheck();
				smaiData.dataReceiveType = 201;
				smaiData.writeData(201);
			}
		}
		else
		{
			switch(typeProtocol)
			{
				case 1 :
					if( (atData.volumeFMRadio - 1) < atData.volumeFMRadioMin) //최소 값보다 작으면
					{
						atData.volumeFMRadio = atData.volumeFMRadioMin;		
					}
					else
					{
						atData.volumeFMRadio--;
						atData.volumeFMRadioCurrent = atData.volumeFMRadio;
						atData.threadConnect.write(1004);
					}
					break;
				default	:			
					break;
			}
		}
	}

	/**
	 * Sets the mix level, or the tone level on product types 13 and 14, using the same throttle
	 * and negative-input flush as music.
	 */
	public void setMixVolume(int volume)
	{
		SenaNeoProductMenuTypeURLSize typeURLSizeProtocol = getTypeURLSizeProtocolForIndexSenaProduct();
		SenaNeoProductMenuTypeURLSize typeURLSizeVolume   = getTypeURLSizeVolumeForIndexSenaProduct();
		int typeProtocol = typeURLSizeProtocol.type;

		if(isSMAIProtocol() == true)
		{
			// Product types 13 and 14 keep their level in the tone fields, and all other SMAI
			// types use the mix fields. getMixVolume, getMaxMixVolume and setSeekUpMixVolume
			// branch on the same two types, so a change here must be matched there.
			int typeProduct = typeURLSizeVolume.type;
			//음수 값이면 아직 전송되지 않은 현재 값을 전송
			if(volume < 0)
			{
				if(volumeSeekBarSet == false)
				{
					//제품 타입 13, 14는 Mix 대신 Tone 볼륨을 사용
					if ((typeProduct == 13)||(typeProduct == 14))
					{
						smaiData.volumeTone = smaiData.currentVolumeTone;
					}
					else
					{
						smaiData.volumeMix = smaiData.currentVolumeMix;
					}

					smaiData.startThreadInputStreamCheck();
					smaiData.dataReceiveType = 201;
					smaiData.writeData(201);
				}
			}
			else
			{
				if ((typeProduct == 13)||(typeProduct == 14))
				{
					smaiData.currentVolumeTone = volume;

					int volumeTone = smaiData.currentVolumeTone;

					if(smaiData.currentVolumeTone < 0) //최소 값 0 보다 작으면
					{
						smaiData.currentVolumeTone = 0;
					}
					else if(smaiData.currentVolumeTone > volumeTone)
					{
						smaiData.currentVolumeTone = volumeTone;
					}
				}
				else
				{
					smaiData.currentVolumeMix = volume;

					int volumeMix = smaiData.currentVolumeMix;

					if(smaiData.currentVolumeMix < 0) //최소 값 0 보다 작으면
					{
						smaiData.currentVolumeMix = 0;
					}
					else if(smaiData.currentVolumeMix > volumeMix)
					{
						smaiData.currentVolumeMix = volumeMix;
					}
				}



				//volumeSeekBarSkipCount 번에 한 번만 전송
				if(volumeSeekBarCount%volumeSeekBarSkipCount == 0)
				{
					volumeSeekBarSet = true;

					if ((typeProduct == 13)||(typeProduct == 14))
					{
						smaiData.volumeMix = smaiData.currentVolumeTone;
					}
					else
					{
						smaiData.volumeMix = smaiData.currentVolumeMix;
					}

					smaiData.startThreadInputStreamCheck();
					smaiData.dataReceiveType = 201;
					smaiData.writeData(201);
				}
				else
				{
					volumeSeekBarSet = false;
				}
			}

		}
		else
		{
			switch(typeProtocol)
			{
				case 1 :
				{
					//음수 값이면 아직 전송되지 않은 현재 값을 전송
					if(volume < 0)
					{
						if(volumeSeekBarSet == false)
						{
							try
							{
								atData.volumeMix = atData.volumeMixCurrent;
								atData.threadConnect.write(1007);
							} catch (Exception e)
							{

							}
						}
					}
					else
					{
						// Mix uses the same offset rule, so an input of 0 means volumeMixMin.
						atData.volumeMixCurrent = atData.volumeMixMin + volume;

						if(atData.volumeMixCurrent < atData.volumeMixMin) //최소 값보다 작으면
						{
							atData.volumeMixCurrent = atData.volumeMixMin;
						}
						else if(atData.volumeMixCurrent > atData.volumeMixMax)
						{
							atData.volumeMixCurrent = atData.volumeMixMax;
						}

						//volumeSeekBarSkipCount 번에 한 번만 전송
						if(volumeSeekBarCount%volumeSeekBarSkipCount == 0)
						{
							volumeSeekBarSet = true;
							try
							{
								atData.volumeMix = atData.volumeMixCurrent;
								atData.threadConnect.write(1007);
							} catch (Exception e){}
						}
						else
						{
							volumeSeekBarSet = false;
						}
					}
				}
				break;
			}

		}
	}

	/**
	 * Returns the tone level for SMAI types 13 and 14, and the mix level for every other SMAI
	 * type.
	 */
	public int getMixVolume()
	{
		SenaNeoProductMenuTypeURLSize typeURLSizeProtocol = getTypeURLSizeProtocolForIndexSenaProduct();
		int typeProtocol = typeURLSizeProtocol.type;
		int volume = 0;

		if(isSMAIProtocol() == true)
		{
			SenaNeoProductMenuTypeURLSize typeURLSizeVolume = getTypeURLSizeVolumeForIndexSenaProduct();
			int typeProduct = typeURLSizeVolume.type;

			if ((typeProduct == 13)||(typeProduct == 14))
				volume = smaiData.currentVolumeTone;
			else
				volume = smaiData.currentVolumeMix;

		}
		else
		{
			switch(typeProtocol)
			{
				case 1 :
					volume = atData.volumeMixCurrent;
					break;
				default	: 			
					break;
			}
		}

		return volume;
	}

	public int getMaxMixVolume()
	{
		SenaNeoProductMenuTypeURLSize typeURLSizeProtocol = getTypeURLSizeProtocolForIndexSenaProduct();
		int typeProtocol = typeURLSizeProtocol.type;
		int volume = 0;

		if(isSMAIProtocol() == true)
		{
			SenaNeoProductMenuTypeURLSize typeURLSizeVolume = getTypeURLSizeVolumeForIndexSenaProduct();
			int typeProduct = typeURLSizeVolume.type;

			if ((typeProduct == 13)||(typeProduct == 14))
				volume = smaiData.maxVolumeTone;
			else
				volume = smaiData.maxVolumeMix;
		}
		else
		{
			switch(typeProtocol)
			{
				case 1 :
					volume = atData.volumeMixMax;
					break;
				default	: 			
					break;
			}
		}

		return volume;
	}

	/**
	 * The SMAI floor is 0 for both the mix and tone levels.
	 */
	public int getMinMixVolume()
	{
		SenaNeoProductMenuTypeURLSize typeURLSizeProtocol = getTypeURLSizeProtocolForIndexSenaProduct();
		int typeProtocol = typeURLSizeProtocol.type;
		int volume = 0;

		if(isSMAIProtocol() == true)
		{
			volume = 0;
		}
		else
		{
			switch(typeProtocol)
			{
				case 1 :
					volume = atData.volumeMixMin;
					break;
				default	: 			
					break;
			}
		}

		return volume;
	}

	/**
	 * Steps the mix level up by one, or the tone level on types 13 and 14.
	 */
	public void setSeekUpMixVolume()
	{
		SenaNeoProductMenuTypeURLSize typeURLSizeProtocol = getTypeURLSizeProtocolForIndexSenaProduct();
		int typeProtocol = typeURLSizeProtocol.type;


		if(isSMAIProtocol() == true)
		{
			SenaNeoProductMenuTypeURLSize typeURLSizeVolume = getTypeURLSizeVolumeForIndexSenaProduct();
			int typeProduct = typeURLSizeVolume.type;

			// For types 13 and 14 this returns maxVolumeTone, so the tone comparison below uses
			// the tone limit.
			int maxVolumeMix = getMaxMixVolume();

			//볼륨값이 최대가 되면 최대값으로 맞추고 전송하지 않음
			if ((typeProduct == 13)||(typeProduct == 14))
			{
				if( (smaiData.currentVolumeTone + 1) > maxVolumeMix)
				{
					smaiData.currentVolumeTone = maxVolumeMix;
					// Returning here skips the shared write below, so reaching the maximum sends
					// nothing.
					return;
				}
				else
				{
					smaiData.currentVolumeTone++;
					smaiData.volumeTone = smaiData.currentVolumeTone;
				}
			}
			else
			{
				if( (smaiData.currentVolumeMix + 1) > maxVolumeMix)
				{
					smaiData.currentVolumeMix = maxVolumeMix;
					return;
				}
				else
				{
					smaiData.currentVolumeMix++;
					smaiData.volumeMix = smaiData.currentVolumeMix;
				}
			}

			// This point is reached only after one of the two branches above stepped the level up.
			smaiData.startThreadInputStreamCheck();
			smaiData.dataReceiveType = 201;
			smaiData.writeData(201);

		}
		else
		{
			switch(typeProtocol)
			{
				case 1 :
					// Stepping starts from volumeMix, the last value sent, not from
					// volumeMixCurrent.
					if( (atData.volumeMix + 1) > atData.volumeMixMax)
					{	
						atData.volumeMix = atData.volumeMixMax;		
					}
					else
					{
						atData.volumeMix++;
						atData.volumeMixCurrent = atData.volumeMix;
						atData.threadConnect.write(1007);
					}
					break;
				default	:			
					break;
			}
		}
	}

}
