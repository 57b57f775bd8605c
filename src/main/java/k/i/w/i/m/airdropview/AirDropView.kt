/*
 * Shows an airdrop progress widget. updateActivities stores a per-user support flag for the
 * current scene, then shows or resets the container, progress bar, level icon and claim button. At
 * full progress, an unreceived activity starts a visible countdown on the button. A received one
 * switches the button to claim mode, arms a silent timer and may play a one-shot SVGA overlay over
 * the current activity. Both timers share countingDown, which blocks a second start until
 * clearCountDown, a timer finish or onAirDropResult resets it. Clicks, results and timer ends
 * reach the host through callback, and release tears everything down.
 */
package k.i.w.i.m.airdropview

import android.content.Context
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.app.utils.ObjectUtil
import com.app.utils.ViewUtil
import com.app.controller.ServiceProvider
import com.app.model.CustomerCallback
import com.app.model.RuntimeData
import com.app.model.protocol.bean.AirDrop
import com.app.model.protocol.bean.AirDropActivities
import com.app.presenter.ImageLoader
import com.app.svga.SVGAImageView
import com.app.svga.SvgaViewCallback
import com.app.util.MLog
import com.app.util.SPManager
import com.app.util.Util
import com.app.thread.ThreadPoolManager
import k.i.w.i.m.airdrop.AirDropDialog
import k.i.w.i.m.airdrop.AirDropGiftDialog
import k.i.w.i.m.airdrop.R

/**
 * 空投
 */
class AirDropView @JvmOverloads constructor(context: Context,
											attrs: AttributeSet? = null,
											defStyleAttr: Int = 0)
	: LinearLayout(context, attrs, defStyleAttr) {
	/**
	 * With attachToRoot true, inflate returns the root it was given, so view returns this
	 * AirDropView itself rather than a child.
	 */
	private val rootView: View = LayoutInflater.from(context).inflate(R.layout.layout_airdrop_view, this, true)
	val view: View
		get() = rootView

	private val button: TextView = findViewById<View>(R.id.tv_airdrop_get) as TextView
	private val container: View = findViewById<View>(R.id.ll_airdrop_container)

	private val presenter: ImageLoader

	private var countDownTimer: CountDownTimer? = null

	/**
	 * Set while either timer runs. startCountDown and setCanReceiveAirdrop skip starting a timer
	 * while it is true, so repeated updates do not restart one.
	 */
	private var countingDown: Boolean = false

	var callback: OnAirDropListener? = null
	var activities: AirDropActivities? = null
	/**
	 * Matched by substring: "room" selects the live support key and "family" the family key,
	 * checked in that order.
	 */
	var scene: String? = ""
	var activityId: String? = ""

	private var dialog: AirDropDialog? = null
	private var giftDialog: AirDropGiftDialog? = null

	private var svgaImage: SVGAImageView? = null

	/**
	 * Detaches the overlay once its single loop ends, so the next applyReceivedState attaches it
	 * again.
	 */
	private val svgaCallback: SvgaViewCallback = object : SvgaViewCallback {
		override fun onStart() {}
		override fun onFinished() {
			svgaImage?.run {
				if (parent is ViewGroup) {
					(parent as ViewGroup).removeView(this)
				}
			}
		}
	}
	/**
	 * Only load event -1 stops and detaches the overlay; other events leave it in place.
	 */
	private val loadCallback = CustomerCallback { event ->
		if (event == -1) {
			svgaImage?.stopAnimation()
			svgaImage?.run {
				if (parent is ViewGroup) {
					(parent as ViewGroup).removeView(this)
				}
			}
		}
	}

	/**
	 * 非空、非空白且不是字符串 "null"
	 */
	private fun isValidText(text: String?): Boolean {
		// For example, " Null " and "   " fail, while "room_1" passes.
		return text != null && !text.trim().equals("null", ignoreCase = true) && text.trim().isNotEmpty()
	}

	fun isSupported(): Boolean {
		MLog.d("AirDrop", "scene == $scene")
		// A scene that is blank, "null" or contains neither substring reports false, and
		// updateActivities then resets the container.
		if (isValidText(scene)) {
			if (scene?.contains("room") == true) {
				return SPManager.getInstance().getUserIdBoolean("is_support_airdrop_live", false)
			}
			if (scene?.contains("family") == true) {
				return SPManager.getInstance().getUserIdBoolean("is_support_airdrop_family", false)
			}
		}
		return false
	}

	private fun saveSupport(isSupport: Boolean) {
		MLog.d("AirDrop", "isSupport == $isSupport")
		// A scene matching neither key stores nothing, so any previously stored flag stays.
		if (isValidText(scene)) {
			if (scene?.contains("room") == true) {
				SPManager.getInstance().putUserIdBoolean("is_support_airdrop_live", isSupport)
			} else if (scene?.contains("family") == true) {
				SPManager.getInstance().putUserIdBoolean("is_support_airdrop_family", isSupport)
			}
		}
	}

	init {
		presenter = ImageLoader()
	}

	fun onClick() {
		activities?.run {
			// Only a full bar with time still left goes to the host as ready; a full bar with no
			// time left, or any partial bar, opens the dialog instead.
			if (progress_bar == 100) {
				if (timeout > 0) {
					// 倒计时中
					callback?.onAirDropReady(this)
				} else {
					showDialog()
				}
			} else {
				showDialog()
			}
		}
	}

	private fun startCountDown(obj: AirDropActivities) {
		if (countingDown) return

		clearCountDown()
		if (obj.timeout > 0) {
			countingDown = true
			button.isSelected = true
			ViewUtil.show(button)
			// Ticks once a second. With timeout 90 the first tick shows "01:30", and the text
			// counts down until onFinish hides the button.
			countDownTimer = object : CountDownTimer((obj.timeout * 1000).toLong(), 1000) {
				override fun onTick(millisUntilFinished: Long) {
					button.text = formatTime(millisUntilFinished / 1000)
				}

				override fun onFinish() {
					ViewUtil.hide(button)
					countingDown = false
					callback?.onCountDownFinished()
				}
			}
			countDownTimer?.start()
		} else {
			// With no time left, the button is put in claim mode and then hidden.
			setCanReceiveAirdrop(obj)
			ViewUtil.hide(button)
		}
	}

	/**
	 * 时间格式化
	 *
	 * @param time 秒
	 */
	fun formatTime(time: Long): String {
		// For example, 45 gives "00:45" and 125 gives "02:05".
		return when {
			/*时间差小于60秒*/
			time < 60 -> pad(0).toString() + ":" + pad(time)
			/*时间差大于一分钟小于60分钟*/
			time < 60 * 60 -> pad(time / 60).toString() + ":" + pad(time % 60)
			/*时间差大于一小时小于24小时*/
			time < 24 * 60 * 60 -> {
				// hour holds whole minutes here: 3725 gives hour 62, so the result is "01:02:05".
				val hour = time / 60
				pad(hour / 60).toString() + ":" + pad(hour % 60) + ":" + pad(time % 60)
			}
			/*时间差大于一天*/
			time >= 24 * 60 * 60 -> {
				// day holds minutes and hour holds hours: 90061 gives 1501 and 25, so the result
				// is "01天01:01:01".
				val day = time / 60
				val hour = day / 60
				pad(hour / 24).toString() + "天" + pad(hour % 24) + ":" + pad(day % 60) + ":" + pad(time % 60)
			}
			else -> "--"
		}
	}

	/**
	 * 首位自动添加0
	 *
	 * @param c 数字
	 * @return 添加0之后的数字
	 */
	fun pad(c: Long): String {
		// For example, 7 becomes "07" and 123 stays "123".
		return if (c.toString().length < 2) "0$c" else c.toString()
	}

	private fun setCanReceiveAirdrop(obj: AirDropActivities) {
		button.isSelected = false
		button.text = "立即领取"
		// Text and selection change even while a timer runs; only the timer start is skipped.
		if (countingDown) return

		countingDown = false
		clearCountDown()
		if (obj.timeout > 0) {
			countingDown = true
			// This timer changes nothing per tick; it only tells the host when the time is up.
			countDownTimer = object : CountDownTimer((obj.timeout * 1000).toLong(), 1000) {
				override fun onTick(millisUntilFinished: Long) {}

				override fun onFinish() {
					countingDown = false
					callback?.onCountDownFinished()
				}
			}
			countDownTimer?.start()
		}
	}

	fun onAirDropResult(obj: AirDrop) {
		if (obj.isSuccess) {
			if (giftDialog == null) {
				context ?: return

				giftDialog = AirDropGiftDialog(context)
			}

			giftDialog?.bind(obj)
			giftDialog?.show()
		} else {
			ServiceProvider.getChatProvider().showToast(obj.error_reason)
		}

		// Whether the claim succeeded or failed, the flag is cleared and the host is told the
		// countdown ended.
		countingDown = false
		callback?.onCountDownFinished()
	}

	@Synchronized
	fun updateActivities(obj: AirDropActivities?) {
		// A null payload turns support off, a payload with isWs set keeps the stored flag, and any
		// other payload stores its own isIs_support. isSupported below reads the flag back, so
		// this step must come first.
		if (null == obj) {
			saveSupport(false)
		} else if (!obj.isWs) {
			saveSupport(obj.isIs_support)
		}
		ThreadPoolManager.getInstance().executor.execute {
			val pb: ProgressBar? = findViewById<ProgressBar>(R.id.pb_airdrop)
			if (obj != null && isSupported()) {
				MLog.d("AirDrop", "obj != null / obj.progress_bar  = %" + obj.progress_bar)
				ViewUtil.show(container)
				if (obj.progress_bar == 100) {
					ViewUtil.show(button)
					MLog.d("AirDrop", "obj.isReceive_status() = " + obj.isReceive_status)
					if (obj.isReceive_status) {
						applyReceivedState(obj)
					} else {
						startCountDown(obj)
					}
				} else {
					// Below 100, any running timer is cancelled and the button is hidden.
					if (countingDown) {
						clearCountDown()
					}
					ViewUtil.hide(button)
				}
				pb?.progress = obj.progress_bar

				if (!TextUtils.isEmpty(obj.level_icon_url)) {
					val iv_airdrop: ImageView? = findViewById<ImageView>(R.id.iv_airdrop)
					presenter.loadImage(obj.level_icon_url, iv_airdrop)
				}
			} else {
				MLog.d("AirDrop", "obj == null")
				ViewUtil.reset(container)
			}
		}
	}

	private fun applyReceivedState(obj: AirDropActivities) {
		setCanReceiveAirdrop(obj)
		if (!TextUtils.isEmpty(obj.level_big_icon_svga_url) && obj.isShow_big_icon) {
			// The host is told before the activity is checked, so the report goes out even when no
			// usable activity exists to show the overlay.
			callback?.onBigIconShown(obj.scene, obj.id, obj.level.toString())
			val activity = RuntimeData.getInstance().currentActivity
			if (!Util.isActivityUseable(activity)) return
			val root: ViewGroup = activity.findViewById<ViewGroup>(android.R.id.content)
			// A single overlay instance is reused and added to the activity's content root again
			// if it was detached.
			if (null == svgaImage) {
				svgaImage = SVGAImageView(activity)
				root.addView(svgaImage)
			} else {
				if (ObjectUtil.isNull(svgaImage!!.parent)) {
					root.addView(svgaImage)
				}
			}
			svgaImage?.callback = svgaCallback
			svgaImage?.loops = 1
			svgaImage?.load(obj.level_big_icon_svga_url, loadCallback)
		}
	}

	private fun showDialog() {
		context ?: return

		if (ObjectUtil.isNull(dialog)) {
			dialog = AirDropDialog(context)
		}
		dialog?.let {
			// Without a valid scene, activityId and activities, the dialog is created but not
			// shown.
			if (isValidText(scene) && isValidText(activityId) && ObjectUtil.isNotNull(activities)) {
				it.onConfirmListener = object : AirDropDialog.OnConfirmListener {
					override fun onConfirm() {
						callback?.onDialogConfirm()
					}
				}
				it.setData(scene!!, activityId!!, activities!!)
				it.show()
			}
		}
	}

	fun release() {
		MLog.d("AirDrop", "release")
		// An exception in any step is logged, and the steps after it are skipped.
		try {
			clearCountDown()

			dialog?.cancel()
			giftDialog?.cancel()
			presenter.clear()

			// Cleared early so the host receives no further timer or result events.
			callback = null
			svgaImage?.stopAnimation()
			svgaImage?.run {
				if (parent is ViewGroup) {
					(parent as ViewGroup).removeView(this)
				}
			}
			svgaImage = null
		} catch (e: Exception) {
			MLog.w(e.toString())
		}
	}

	fun clearCountDown() {
		MLog.d("AirDrop", "clearCountDown")
		countingDown = false
		countDownTimer?.cancel()
		countDownTimer = null
	}

	interface OnAirDropListener {
		fun onDialogConfirm()
		fun onCountDownFinished()
		fun onAirDropReady(obj: AirDropActivities)
		fun onBigIconShown(scene: String, id: String, level: String)
	}
}
