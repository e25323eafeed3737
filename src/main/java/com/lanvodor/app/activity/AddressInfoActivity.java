/*
 * Edits an existing shipping address or creates a new one, with an optional ID card number and
 * front and back ID card photos. onCreate fills the form from a passed ConsigneeInfo or starts a
 * blank one, and the area dialog sets the region codes. onSaveClick validates the form and either
 * submits directly or first fetches the config, checks the ID number against its regex and uploads
 * the new photos. onUploadResult stores the server file names on consigneeInfo and then calls
 * submitConsignee. The add or modify response is returned to the caller as JSON, and the activity
 * finishes.
 */
package com.lanvodor.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvodor.app.App;
import com.lanvodor.app.R;
import com.lanvodor.app.annotation.ActivityResult;
import com.lanvodor.app.annotation.ApiMessage;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.FieldInfo;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.annotation.IntRes;
import com.lanvodor.app.annotation.Marker;
import com.lanvodor.app.annotation.Responses;
import com.lanvodor.app.model.ConfigLoader;
import com.lanvodor.app.msg.AddConsigneeReq;
import com.lanvodor.app.msg.AddConsigneeRes;
import com.lanvodor.app.msg.ConsigneeInfo;
import com.lanvodor.app.msg.GetAreaRegionReq;
import com.lanvodor.app.msg.GetAreaRegionRes;
import com.lanvodor.app.msg.GetConfigRes;
import com.lanvodor.app.msg.ModConsigneeReq;
import com.lanvodor.app.msg.ModConsigneeRes;
import com.lanvodor.app.msg.UploadImgReq;
import com.lanvodor.app.msg.UploadImgRes;
import com.lanvodor.app.utils.BitmapUtils;
import com.lanvodor.app.utils.FileUtils;
import com.lanvodor.app.utils.KeyboardUtils;
import com.lanvodor.app.utils.StringUtils;
import com.lanvodor.app.widgets.AreaInfo;
import com.lanvodor.app.widgets.ConfirmDialog;
import com.lanvodor.app.widgets.MyProgressBar;
import com.lanvodor.app.widgets.NetImageView;
import com.lanvodor.app.widgets.PopupMenuView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 收货地址信息
 * 
 */
@Controller(layout = R.layout.activity_address_info, needsLogin = true)
public class AddressInfoActivity extends BaseActivity implements
		NetImageView.OnImageLoadedListener {

	public static final String EXTRA_CONSIGNEE = "consignee";
	public static final String EXTRA_DISABLE_ID_CARD = "disableIdCard";
	public static final String EXTRA_NEW_CONSIGNEE = "newConsignee";

	@Bind(values = R.id.mainView)
	private ViewGroup mainLayout;
	@Bind(values = R.id.phoneNum)
	private EditText phoneNumEdit;
	@Bind(values = R.id.addrDetail)
	private EditText addrDetailEdit;
	@Bind(values = R.id.addr)
	private TextView addrText;
	@Bind(values = R.id.progress)
	private MyProgressBar progressBar;
	@Bind(values = R.id.frontImg)
	private NetImageView frontImageView;
	@Bind(values = R.id.backImg)
	private NetImageView backImageView;
	@Bind(values = R.id.name)
	private EditText nameEdit;
	@Bind(values = R.id.identityCard)
	private EditText identityCardEdit;
	@Bind(values = R.id.del1)
	private View frontDeleteView;
	@Bind(values = R.id.del2)
	private View backDeleteView;
	@Bind(values = R.id.identityCardLabel)
	private View identityCardLabelView;
	@Bind(values = R.id.identityInfo)
	private View identityInfoView;

	/**
	 * Target size for compressImageFile, passed height first and then width, whenever a captured
	 * or picked photo is displayed.
	 */
	@IntRes(value = R.integer.upload_img_width, type = 4)
	private int uploadImgWidth;
	@IntRes(value = R.integer.upload_img_height, type = 4)
	private int uploadImgHeight;

	/**
	 * These are region codes picked in the dialog. onSaveClick refuses to submit while province,
	 * city or district is null.
	 */
	private String country = null;
	private String province = null;
	private String city = null;
	private String district = null;

	/**
	 * Null shows both the ID number label and the photo section. 1 shows only the label. 2 shows
	 * both and makes both photos mandatory on save. Any other value hides both.
	 */
	@FieldInfo(name = EXTRA_DISABLE_ID_CARD, visible = true)
	private Integer disableIdCardType = null;
	/**
	 * Null means a new address. onCreate then replaces it with an empty object and sets
	 * isNewConsignee, which makes submitConsignee choose add rather than modify.
	 */
	@FieldInfo(name = EXTRA_CONSIGNEE, nullable = true, visible = true)
	private ConsigneeInfo consigneeInfo = null;
	private boolean isNewConsignee = false;

	/**
	 * Created lazily in showPhotoPopup and reused on later picks.
	 */
	@Marker
	private PopupMenuView photoPopup = null;
	/**
	 * 0 for the front side, 1 for the back side and -1 before any pick. The camera and album
	 * results read it to decide which side they fill, and ignore the result while it is -1.
	 */
	private int photoTarget = -1;
	/**
	 * True once a new local photo for that side was taken or picked. The upload path in
	 * onSaveClick runs only while at least one of these flags is set.
	 */
	private boolean hasFrontPhoto = false;
	private boolean hasBackPhoto = false;
	private String backPhotoUri = null;
	private String frontPhotoUri = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (this.disableIdCardType != null) {
			if (1 == this.disableIdCardType) { // 海关验身份证
				this.identityCardLabelView.setVisibility(View.VISIBLE);
				this.identityInfoView.setVisibility(View.GONE);
			} else if (2 == this.disableIdCardType) { // 海关验身份证照片
				this.identityCardLabelView.setVisibility(View.VISIBLE);
				this.identityInfoView.setVisibility(View.VISIBLE);
			} else {
				this.identityCardLabelView.setVisibility(View.GONE);
				this.identityInfoView.setVisibility(View.GONE);
			}
		} else {
			this.identityCardLabelView.setVisibility(View.VISIBLE);
			this.identityInfoView.setVisibility(View.VISIBLE);
		}

		// The region label is built as "province city district" and stops at the first empty name.
		// For example, a province and city with an empty district gives "province city".
		if (this.consigneeInfo != null) {
			this.nameEdit.setText(this.consigneeInfo.getConsignee());
			this.phoneNumEdit.setText(this.consigneeInfo.getMobile());
			this.addrDetailEdit.setText(this.consigneeInfo.getAddress());

			StringBuilder builder = new StringBuilder();
			final String provinceStr = this.consigneeInfo.getProvince_name();
			if (!TextUtils.isEmpty(provinceStr)) {
				builder.append(provinceStr);

				final String cityStr = this.consigneeInfo.getCity_name();
				if (!TextUtils.isEmpty(cityStr)) {
					builder.append(' ');
					builder.append(cityStr);

					final String districtStr = this.consigneeInfo
							.getDistrict_name();
					if (!TextUtils.isEmpty(districtStr)) {
						builder.append(' ');
						builder.append(districtStr);
					}
				}
			}
			this.addrText.setText(builder.toString());
			this.country = this.consigneeInfo.getCountry();
			this.province = this.consigneeInfo.getProvince();
			this.city = this.consigneeInfo.getCity();
			this.district = this.consigneeInfo.getDistrict();

			// A stored ID number makes the label visible even in a mode that would hide it.
			final String idcardno = this.consigneeInfo.getIdcardno();
			if (!TextUtils.isEmpty(idcardno)) {
				this.identityCardEdit.setText(idcardno);
				this.identityCardLabelView.setVisibility(View.VISIBLE);
			}

			// The listeners are set before loading so that remote photos pass through
			// onImageLoaded and get watermarked.
			this.frontImageView.setLoadedListener(this);
			this.backImageView.setLoadedListener(this);
			this.loadIdPhoto(this.frontImageView, frontDeleteView,
					this.consigneeInfo.getIdcardphoto(),
					R.drawable.identity_card1);
			this.loadIdPhoto(this.backImageView, backDeleteView,
					this.consigneeInfo.getIdcardnegativephoto(),
					R.drawable.identity_card2);
		} else {
			this.consigneeInfo = new ConsigneeInfo();
			this.isNewConsignee = true;
		}
	}

	/**
	 * An empty URL shows the placeholder and hides the delete button. Otherwise it loads the
	 * remote photo and also reveals the photo section, so a saved photo is shown whatever the ID
	 * card mode.
	 */
	private void loadIdPhoto(final NetImageView netImageView,
			final View deleteView, final String photoUrl,
			final int defaultRes) {
		if (TextUtils.isEmpty(photoUrl)) {
			netImageView.setImageResource(defaultRes);
			deleteView.setVisibility(View.GONE);
		} else {
			netImageView.loadImage(photoUrl, defaultRes);
			deleteView.setVisibility(View.VISIBLE);
			identityInfoView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows a watermarked copy in place of the loaded bitmap.
	 */
	@Override
	public boolean onImageLoaded(final String url,
			final NetImageView view, final Bitmap bitmap) {
		view.setImageBitmap(this.addWatermark(bitmap));

		return true;
	}

	/**
	 * Copies the source into a new RGB_565 bitmap of the same size. It then writes
	 * half-transparent light grey text across it, rotated -20 degrees about the centre, with text
	 * size one tenth of the image height. The text width is capped at the image width for
	 * centring. For example, with an 800 px wide image, 1000 px of text starts at x = 0, while 600
	 * px of text starts at x = 100.
	 */
	private Bitmap addWatermark(final Bitmap source) {
		Bitmap result = Bitmap.createBitmap(source.getWidth(),
				source.getHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		canvas.drawBitmap(source, 0, 0, new Paint());
		paint.setTextSize(source.getHeight() / 10);
		paint.setColor(0x80E0E0E0);

		final String watermarkText = "仅用于海关清关用途";
		float txtWidth = paint.measureText(watermarkText);
		final int imageWidth = source.getWidth();
		txtWidth = txtWidth > imageWidth ? imageWidth : txtWidth;

		final int offset = (int) txtWidth;

		Matrix matrix = new Matrix();
		matrix.setRotate(-20, source.getWidth() / 2, source.getHeight() / 2);
		canvas.setMatrix(matrix);
		canvas.drawText(watermarkText, (imageWidth - offset) / 2, source.getHeight() / 2,
				paint);

		return result;
	}

	/**
	 * A side counts as present when a server file name is already stored or a new local photo is
	 * pending.
	 */
	private boolean isPhotoAvailable(final boolean hasNewPhoto, final String photoUri) {
		return !TextUtils.isEmpty(photoUri) || hasNewPhoto;
	}

	/**
	 * Copies the form into consigneeInfo first, then checks in this order: a non-empty Chinese
	 * name, a numeric 11-digit mobile starting with 1, a detail address, the ID number in modes 1
	 * and 2, both photos in mode 2, and a chosen region. The first failure shows a toast and
	 * stops.
	 */
	@Ids(ids = R.id.addOK)
	private void onSaveClick() {
		KeyboardUtils.hideKeyboard(contentView);

		consigneeInfo.setConsignee(nameEdit.getText().toString());
		consigneeInfo.setMobile(phoneNumEdit.getText().toString());
		consigneeInfo.setAddress(addrDetailEdit.getText().toString());
		consigneeInfo.setCountry(country);
		consigneeInfo.setProvince(province);
		consigneeInfo.setCity(city);
		consigneeInfo.setDistrict(district);
		consigneeInfo.setIdcardno(identityCardEdit.getText().toString());

		if (TextUtils.isEmpty(consigneeInfo.getConsignee())) {
			showToast("请输入收件人姓名");
		} else if (!StringUtils.isChineseString(consigneeInfo.getConsignee())) {
			showToast("收件人姓名请输入汉字");
		} else {
			final String mobile = consigneeInfo.getMobile();
			if (TextUtils.isEmpty(mobile)) {
				showToast("请输入联系电话");
			} else if (!StringUtils.isNumeric(mobile)) {
				showToast("电话号码只能是数字");
			} else if (mobile.length() != 11 || mobile.charAt(0) != '1') {
				showToast("电话号码必须是1开头的11位的数字");
			} else if (TextUtils.isEmpty(consigneeInfo.getAddress())) {
				showToast("请输入详细收货地址");
			} else {
				// Captured now because the config callback below runs later and checks this value
				// against the configured regex.
				final String idCardNo = identityCardEdit.getText().toString();
				if (this.disableIdCardType != null
						&& (this.disableIdCardType == 1 || this.disableIdCardType == 2)
						&& TextUtils.isEmpty(consigneeInfo.getIdcardno())) { // 输入身份证号码
					showToast("请填写身份证号码");
				} else {
					final boolean frontAvailable = isPhotoAvailable(
							hasFrontPhoto, consigneeInfo.getIdcardphoto());
					final boolean backAvailable = isPhotoAvailable(hasBackPhoto,
							consigneeInfo.getIdcardnegativephoto());
					if (this.disableIdCardType != null
							&& this.disableIdCardType == 2
							&& (!frontAvailable || !backAvailable)) { // 需要上传身份证照片
						showToast("请上传身份证图片");
					} else if (this.province == null || this.city == null
							|| this.district == null) {
						showToast("请选择地区");
					} else if (hasFrontPhoto || hasBackPhoto) {
						// For example, a new front photo with no stored back name gives true
						// against false, so the back photo is asked for.
						if (frontAvailable != backAvailable) {
							if (!frontAvailable) {
								showToast("请上传身份证正面照片");
							} else {
								showToast("请上传身份证背面照片");
							}
						} else {
							this.progressBar.show(UploadImgReq.class
									.getAnnotation(ApiMessage.class)
									.progressText());
							// The upload URL comes only from the fetched config. On failure, a
							// toast is shown and nothing is uploaded or submitted.
							App.settingsManager
									.fetch(new ConfigLoader.ConfigCallback() {

										@Override
										public void onSuccess(
												final GetConfigRes.ConfigInfo configInfo) {
											progressBar.hide();
											// The regex check runs only for a non-empty number and
											// a non-empty pattern, and the pattern must match the
											// whole number. A mismatch stops before any upload.
											if (!TextUtils.isEmpty(idCardNo)) {
												final String idCardRegex = configInfo
														.getId_card_no_reg();
												if (!TextUtils
														.isEmpty(idCardRegex)) {
													final Pattern pattern = Pattern
															.compile(idCardRegex);
													final Matcher matcher = pattern
															.matcher(idCardNo);
													if (!matcher.matches()) {
														showToast("身份证格式不正确");
														return;
													}
												}
											}

											final UploadImgReq req = new UploadImgReq();
											req.setServerUrl(configInfo
													.getUpload_image_url());
											req.setType("idcard");
											// The front is added before the back. When both are
											// new, index 0 is therefore the front and index 1 the
											// back, which onUploadResult depends on.
											final List<String> uploadFileArr = new ArrayList<String>();
											if (hasFrontPhoto) {
												uploadFileArr
														.add(FileUtils
																.getFilePathFromUri(Uri
																		.parse(frontPhotoUri)));
											}
											if (hasBackPhoto) {
												uploadFileArr
														.add(FileUtils
																.getFilePathFromUri(Uri
																		.parse(backPhotoUri)));
											}
											req.setUploaded_file(uploadFileArr);
											request(req, progressBar);
										}

										@Override
										public void onFailure() {
											showToast("上传图片失败");
											progressBar.hide();
										}
									});
						}
					} else {
						// No new photos: submit with whatever server file names are already
						// stored.
						submitConsignee();
					}
				}
			}
		}
	}

	/**
	 * Rejects a pair that has only one stored photo name. It then sends AddConsigneeReq for a new
	 * address, or ModConsigneeReq with the address id and default flag for an existing one. An
	 * empty ID number and null photo names are sent as empty strings.
	 */
	private void submitConsignee() {
		boolean frontEmpty = TextUtils.isEmpty(consigneeInfo.getIdcardphoto());
		boolean backEmpty = TextUtils.isEmpty(consigneeInfo
				.getIdcardnegativephoto());
		if (frontEmpty && !backEmpty) {
			showToast("请上传身份证正面照片");
			return;
		}
		if (!frontEmpty && backEmpty) {
			showToast("请上传身份证背面照片");
			return;
		}
		String idcardno = consigneeInfo.getIdcardno();
		if (TextUtils.isEmpty(idcardno))
			idcardno = "";
		if (isNewConsignee) {
			final AddConsigneeReq req = new AddConsigneeReq();
			req.setMobile(consigneeInfo.getMobile());
			req.setConsignee(consigneeInfo.getConsignee());
			req.setAddress(consigneeInfo.getAddress());
			req.setCity(consigneeInfo.getCity());
			req.setCountry(consigneeInfo.getCountry());
			req.setProvince(consigneeInfo.getProvince());
			req.setDistrict(consigneeInfo.getDistrict());
			req.setIdcardno(idcardno);
			String idcardphoto = consigneeInfo.getIdcardphoto();
			if (idcardphoto == null)
				idcardphoto = "";
			req.setIdcardphoto(idcardphoto);
			String idcardnegativephoto = consigneeInfo
					.getIdcardnegativephoto();
			if (idcardnegativephoto == null)
				idcardnegativephoto = "";
			req.setIdcardnegativephoto(idcardnegativephoto);

			request(req, progressBar);
		} else {
			final ModConsigneeReq req = new ModConsigneeReq();
			req.setAddressid(consigneeInfo.getAddress_id());
			req.setIsdefaut(consigneeInfo.getIs_default());
			req.setMobile(consigneeInfo.getMobile());
			req.setConsignee(consigneeInfo.getConsignee());
			req.setAddress(consigneeInfo.getAddress());
			req.setCity(consigneeInfo.getCity());
			req.setCountry(consigneeInfo.getCountry());
			req.setProvince(consigneeInfo.getProvince());
			req.setDistrict(consigneeInfo.getDistrict());
			req.setIdcardno(idcardno);
			String idcardphoto = consigneeInfo.getIdcardphoto();
			if (idcardphoto == null)
				idcardphoto = "";
			req.setIdcardphoto(idcardphoto);
			String idcardnegativephoto = consigneeInfo
					.getIdcardnegativephoto();
			if (idcardnegativephoto == null)
				idcardnegativephoto = "";
			req.setIdcardnegativephoto(idcardnegativephoto);

			request(req, progressBar);
		}
	}

	/**
	 * Each uploaded local file is copied into the image cache under a name generated from the
	 * server file name. The name is then stored on consigneeInfo, and submitConsignee runs, whose
	 * own checks see the new names.
	 */
	@Responses(responses = UploadImgRes.class)
	private void onUploadResult(final UploadImgRes response,
			final UploadImgReq request) {
		final List<UploadImgRes.FileItem> arr = response.getData()
				.getFile_arry();
		// A null list, or a null item below, only shows the failure toast, and nothing is
		// submitted.
		if (arr == null) {
			showToast("上传图片失败");
		} else {
			final String targetFilePath = FileUtils.getImageCacheDir()
					.getAbsolutePath();
			// A single item belongs to the front when hasFrontPhoto is set, otherwise to the back,
			// matching the order built in onSaveClick.
			if (arr.size() == 1) {
				final UploadImgRes.FileItem item = arr.get(0);
				if (item == null) {
					showToast("上传图片失败");
				} else {
					final String fileName = item.getTarget_filename();
					FileUtils.copyFile(
							new File(request.getUploaded_file().get(0)),
							new File(targetFilePath, App.fileNameGenerator
									.generate(fileName)));
					if (hasFrontPhoto) {
						consigneeInfo.setIdcardphoto(fileName);
						submitConsignee();
					} else if (hasBackPhoto) {
						consigneeInfo.setIdcardnegativephoto(fileName);
						submitConsignee();
					}
				}
			} else {
				// Any size other than one is read as the front at index 0 and the back at index 1.
				final UploadImgRes.FileItem frontPhoto = arr.get(0);
				if (frontPhoto == null) {
					showToast("上传图片失败");
				} else {
					final UploadImgRes.FileItem backPhoto = arr.get(1);
					if (backPhoto == null) {
						showToast("上传图片失败");
					} else {
						final String frontPhotoName = frontPhoto
								.getTarget_filename();
						FileUtils.copyFile(
								new File(request.getUploaded_file()
										.get(0)),
								new File(targetFilePath, App.fileNameGenerator
										.generate(frontPhotoName)));

						final String backPhotoName = backPhoto
								.getTarget_filename();
						FileUtils.copyFile(
								new File(request.getUploaded_file()
										.get(1)),
								new File(targetFilePath, App.fileNameGenerator
										.generate(backPhotoName)));

						consigneeInfo.setIdcardphoto(frontPhotoName);
						consigneeInfo.setIdcardnegativephoto(backPhotoName);

						submitConsignee();
					}
				}
			}
		}
	}

	/**
	 * Region data is requested only while App.areaRegions is null. Once it is cached, clicks open
	 * the dialog straight away.
	 */
	@Ids(ids = R.id.area)
	private void onSelectAreaClick() {
		KeyboardUtils.hideKeyboard(contentView);
		if (App.areaRegions == null) {
			super.requestClass(GetAreaRegionReq.class, progressBar);
		} else {
			this.showAreaDialog();
		}
	}

	/**
	 * Caches the regions app-wide for later clicks, opens the dialog and then writes the data to
	 * cityData.json.
	 */
	@Responses(responses = GetAreaRegionRes.class)
	private void onAreaDataLoaded(final GetAreaRegionRes data) {
		App.areaRegions = data;
		this.showAreaDialog();

		FileUtils.saveObject(data, "cityData.json");
	}

	/**
	 * Returns the response JSON under EXTRA_NEW_CONSIGNEE with RESULT_OK and closes.
	 * onModConsigneeResult below does the same for edits.
	 */
	@Responses(responses = AddConsigneeRes.class)
	private void onAddConsigneeResult(final AddConsigneeRes result) {
		showToast("创建收货地址成功");

		final Intent intent = new Intent();
		intent.putExtra(EXTRA_NEW_CONSIGNEE, result.toJson());

		setResult(RESULT_OK, intent);
		finish();
	}

	@Responses(responses = ModConsigneeRes.class)
	private void onModConsigneeResult(final ModConsigneeRes result) {
		showToast("修改收货地址成功");

		final Intent intent = new Intent();
		intent.putExtra(EXTRA_NEW_CONSIGNEE, result.toJson());

		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Records which side the popup's camera or album choice applies to. onPickBackPhoto sets 1 in
	 * the same way.
	 */
	@Ids(ids = R.id.addFrontPhoto)
	private void onPickFrontPhoto() {
		KeyboardUtils.hideKeyboard(contentView);
		photoTarget = 0;

		showPhotoPopup();
	}

	@Ids(ids = R.id.addBackPhoto)
	private void onPickBackPhoto() {
		KeyboardUtils.hideKeyboard(contentView);
		photoTarget = 1;

		showPhotoPopup();
	}

	/**
	 * The popup is built once and rebound on every call.
	 */
	private void showPhotoPopup() {
		if (photoPopup == null) {
			photoPopup = new PopupMenuView(this, mainLayout,
					R.layout.take_photo);
		}

		// The anonymous object's @Ids methods handle the popup's three buttons. The camera option
		// writes to a fixed file name per side, and a null path is reported with a toast instead
		// of starting the camera.
		photoPopup.bindData(new Object() {
			@Ids(ids = R.id.takePhoto)
			private void onTakePhotoClick() {
				photoPopup.dismiss();

				String path;
				if (photoTarget == 0) {
					path = FileUtils
							.getCameraPath("identity_card_front.jpg");
				} else {
					path = FileUtils
							.getCameraPath("identity_card_back.jpg");
				}

				if (path == null) {
					showToast("没有安装SD卡，无法拍照");
				} else {
					captureImage(path);
				}
			}

			@Ids(ids = R.id.pickFromAlbum)
			private void onAlbumClick() {
				photoPopup.dismiss();
				pickImage();
			}

			@Ids(ids = R.id.cancelPhoto)
			private void onCancelPhotoClick() {
				photoPopup.dismiss();
			}
		});
	}

	/**
	 * Clears both the stored server name and the pending flag, so isPhotoAvailable then treats the
	 * front side as absent. onDeleteBackPhoto mirrors this for the back.
	 */
	@Ids(ids = R.id.del1)
	private void onDeleteFrontPhoto() {
		KeyboardUtils.hideKeyboard(contentView);
		this.frontDeleteView.setVisibility(View.GONE);
		this.frontImageView.setImageResource(R.drawable.identity_card1);
		this.consigneeInfo.setIdcardphoto(null);
		hasFrontPhoto = false;
	}

	@Ids(ids = R.id.del2)
	private void onDeleteBackPhoto() {
		KeyboardUtils.hideKeyboard(contentView);
		this.backDeleteView.setVisibility(View.GONE);
		this.backImageView.setImageResource(R.drawable.identity_card2);
		this.consigneeInfo.setIdcardnegativephoto(null);
		hasBackPhoto = false;
	}

	/**
	 * Opens the area picker preselected with the current codes. On OK with a province and city
	 * chosen, the four codes and the label are stored. Cancel changes nothing.
	 */
	public void showAreaDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this,
				R.string.str_select_area, R.string.str_ok,
				R.string.str_cancel, App.areaRegions, this.province,
				this.city, this.district, new ConfirmDialog.ClickCallback() {

					@Override
					public boolean onButtonClick(final ConfirmDialog dialog,
							int buttonResId) {
						if (buttonResId == R.id.idOk) {
							final AreaInfo areaInfo = dialog.getAreaPicker();
							// An incomplete pick is rejected before the fields are set, so the
							// previous selection stays.
							if (TextUtils
									.isEmpty(areaInfo.getProvince())
									|| TextUtils
											.isEmpty(areaInfo.getCity())) {
								return false;
							}

							AddressInfoActivity.this.country = areaInfo
									.getCountry();
							AddressInfoActivity.this.province = areaInfo
									.getProvince();
							AddressInfoActivity.this.city = areaInfo.getCity();
							AddressInfoActivity.this.district = areaInfo
									.getDistrict();

							// A city-level pick is stored with district "-1" so that it passes the
							// null check in onSaveClick.
							if (TextUtils
									.isEmpty(AddressInfoActivity.this.district)) {
								AddressInfoActivity.this.district = "-1"; // 没有选择县
							}

							final String provinceText = areaInfo
									.getProvinceName();
							final String cityText = areaInfo.getCityName();
							final String districtText = areaInfo
									.getDistrictName();
							// The label joins the three names with spaces even when the district
							// name is empty.
							AddressInfoActivity.this.addrText
									.setText(provinceText + " " + cityText
											+ " " + districtText);
						}

						return true;
					}
				});

		dialog.show();
	}

	/**
	 * Reads the photo back from the fixed camera file for the current side and shows a compressed,
	 * watermarked copy. It records the file URI and the pending flag, and clears the stored server
	 * name so that the new photo has to be uploaded before submitting.
	 */
	@ActivityResult(requestCode = 1)
	private void onCameraResult(final Intent data) {
		if (photoTarget == 0) {
			final String photoPath = FileUtils
					.getCameraPath("identity_card_front.jpg");
			frontImageView.setImageBitmap(addWatermark(BitmapUtils
					.compressImageFile(photoPath, uploadImgHeight,
							uploadImgWidth)));
			frontPhotoUri = Uri.fromFile(new File(photoPath)).toString();
			frontDeleteView.setVisibility(View.VISIBLE);
			hasFrontPhoto = true;
			consigneeInfo.setIdcardphoto(null);
		} else if (photoTarget == 1) {
			final String photoPath = FileUtils
					.getCameraPath("identity_card_back.jpg");
			backImageView.setImageBitmap(addWatermark(BitmapUtils
					.compressImageFile(photoPath, uploadImgHeight,
							uploadImgWidth)));
			backPhotoUri = Uri.fromFile(new File(photoPath)).toString();
			backDeleteView.setVisibility(View.VISIBLE);
			hasBackPhoto = true;
			consigneeInfo.setIdcardnegativephoto(null);
		}
	}

	/**
	 * Copies the chosen album image into the same fixed per-side file that the camera uses.
	 * Display, the pending flag and the later upload then follow the same path as a camera photo.
	 */
	@ActivityResult(requestCode = 6)
	private void onAlbumResult(final Intent data) {
		final Uri imageUri = data.getData();
		if (photoTarget == 0) {
			final String identityCardFrontPath = FileUtils
					.getCameraPath("identity_card_front.jpg");
			if (identityCardFrontPath == null) {
				showToast("没有安装SD卡，无法处理图片");
			} else {
				FileUtils.copyFile(
						new File(FileUtils.getFilePathFromUri(imageUri)),
						new File(identityCardFrontPath));
				frontImageView
						.setImageBitmap(addWatermark(BitmapUtils
								.compressImageFile(identityCardFrontPath,
										uploadImgHeight, uploadImgWidth)));
				frontPhotoUri = Uri.fromFile(
						new File(identityCardFrontPath)).toString();
				frontDeleteView.setVisibility(View.VISIBLE);
				hasFrontPhoto = true;
				consigneeInfo.setIdcardphoto(null);
			}
		} else if (photoTarget == 1) {
			final String identityCardBackPath = FileUtils
					.getCameraPath("identity_card_back.jpg");
			if (identityCardBackPath == null) {
				showToast("没有安装SD卡，无法处理图片");
			} else {
				FileUtils.copyFile(
						new File(FileUtils.getFilePathFromUri(imageUri)),
						new File(identityCardBackPath));
				backImageView
						.setImageBitmap(addWatermark(BitmapUtils
								.compressImageFile(identityCardBackPath,
										uploadImgHeight, uploadImgWidth)));
				backPhotoUri = Uri
						.fromFile(new File(identityCardBackPath)).toString();
				backDeleteView.setVisibility(View.VISIBLE);
				hasBackPhoto = true;
				consigneeInfo.setIdcardnegativephoto(null);
			}
		}
	}
}
