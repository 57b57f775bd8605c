/*
 * Shows a non-cancelable upgrade reminder dialog filled from the LevelUpgradeInfo passed to
 * setUpgradeData, which initView reads when it sets up the views. Images go through ImageLoader,
 * and the background is played as SVGA when its URL contains ".svga". The go-to text is shown only
 * when the description and client URL are usable and the user is not in a live room. Tapping it
 * opens the client URL unless the stored room id matches the info's room_id. Every dismiss first
 * submits a "popup"/"upgrade" report.
 */
package k.i.w.i.m.upgrade_remind

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.viewhelper.ViewUtils
import com.app.controller.ServiceProvider
import com.app.dialog.BaseDialog
import com.app.model.net.RequestDataCallback
import com.app.model.protocol.GeneralResultP
import com.app.model.protocol.bean.LevelUpgradeInfo
import com.app.presenter.ImageLoader
import com.app.svga.SVGAImageView
import com.app.ui.OnNormalClickListener
import com.app.util.MLog

class MedalNobleLightUpRemindDialog (context:Context) : BaseDialog(context){

    private lateinit var svgaBg:SVGAImageView
    private lateinit var ivLevel:ImageView
    private lateinit var ivAvatar:ImageView
    private lateinit var tvName:TextView
    private lateinit var ivUpTo:ImageView
    private lateinit var tvGoToLive:TextView


    /**
     * Null until setUpgradeData is called; if it is still null when initView runs, no view is
     * filled and the go-to text keeps its layout visibility.
     */
    private var upgradeInfo: LevelUpgradeInfo? = null

    private var isInLiveRoom = false
    /**
     * Compared with the info's room_id on click; an empty value or the text "null" counts as no
     * room.
     */
    private var roomId = ""


    private var presenter= ImageLoader()
    init {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }



    /**
     * Only stores the values; initView reads them when it runs, so calling this later does not
     * refresh the views.
     */
    fun setUpgradeData(mUpgradeInfo:LevelUpgradeInfo, isInLiveRoom:Boolean, roomId:String){
        this.upgradeInfo = mUpgradeInfo
        this.isInLiveRoom = isInLiveRoom
        this.roomId =roomId
    }



    override fun initView() {
        super.initView()
        svgaBg = findViewById(R.id.svga_bg)
        ivLevel = findViewById(R.id.iv_level)
        ivAvatar = findViewById(R.id.iv_avatar)
        tvName = findViewById(R.id.tv_name)
        ivUpTo = findViewById(R.id.iv_up_to)
        tvGoToLive = findViewById(R.id.tv_go_to)

        upgradeInfo?.let {
            presenter.loadImage(it.text_url, ivUpTo)
            presenter.loadImage(it.avatar_url, ivAvatar)
            presenter.loadImage(it.level_text_url, ivLevel)

            // The check is case-insensitive: "BG.SVGA" is lowercased and played as SVGA, while any
            // other non-empty URL is loaded as a still image into the same view.
            if (!(TextUtils.isEmpty(it.bg_url))) {
                if (it.bg_url.lowercase().contains(".svga")) {
                    svgaBg.setSvgaUrl(it.bg_url)
                } else {
                    presenter.loadImage(it.bg_url, svgaBg)
                }
            }

            it.name?.let {
                // A name such as " null " is treated as absent, so the view keeps its layout text.
                if (!(it.isNullOrBlank()||it.trim().equals("null", ignoreCase = true))) tvName.text = it.toString()
            }

            MLog.d("zalbert","describe =${it.describe} ｜ client_url = ${it.client_url} ｜ isInLiveRoom = $isInLiveRoom")
            it.describe?.let {
                if (!(it.isNullOrBlank()||it.trim().equals("null", ignoreCase = true))){
                    this.upgradeInfo!!.client_url.let {
                        if (!(it.isNullOrBlank()||it.trim().equals("null", ignoreCase = true))){
                            // The early return skips the hide below; every other path falls
                            // through and hides the text.
                            if (!isInLiveRoom){
                                //不在直播间时展示跳转直播间的文字
                                ViewUtils.show(tvGoToLive)
                                tvGoToLive.text = this.upgradeInfo!!.describe
                                return
                            }
                        }
                    }
                }
            }
            //没有描述文字、跳转链接或已在直播间时隐藏跳转文字
            ViewUtils.hide(tvGoToLive)
        }

    }

    override fun initListener() {
        super.initListener()
        setOnClickListener(
                findViewById(R.id.iv_close),
                object :OnNormalClickListener(){
                    override fun onNormalClick(v: View) {
                        dismiss()
                    }
                })
        setOnClickListener(
                findViewById(R.id.tv_go_to),
                object :OnNormalClickListener(){
                    override fun onNormalClick(v: View) {
                        // Acts only when client_url is usable; otherwise the tap does nothing and
                        // the dialog stays open.
                        upgradeInfo?.let {it ->
                            if(!(it.client_url.isNullOrBlank()||it.client_url.trim().equals("null", ignoreCase = true))){
                                // If roomId "123" equals room_id "123", a toast replaces
                                // navigation; either way the dialog closes afterwards.
                                if(!(roomId.trim().equals("null", ignoreCase = true)||roomId.trim().isEmpty()) && TextUtils.equals(roomId,it.room_id)) {
                                    showToast("你已在当前直播间")
                                }else {
                                    ServiceProvider.getChatProvider().openUrl(it.client_url)
                                }
                                dismiss()
                            }
                        }

                    }
                })
    }

    /**
     * An empty subclass, so the result of the dismiss report is not used.
     */
    class DismissCallback:RequestDataCallback<GeneralResultP>(){}

    private val dismissCallback=DismissCallback()

    /**
     * The report is sent before closing on every dismiss, including the close button and go-to
     * taps.
     */
    override fun dismiss() {
        ServiceProvider.getActivityHelper().submitGeneralData(
                "",
                "popup",
                "upgrade",
                0, dismissCallback)
        super.dismiss()
    }

    override fun getLayoutId(): Int =R.layout.dialog_medal_noble_light_up_remind

}
