/*
 * Fetches the teacher's profile from the server, lists it, and lets the user copy it as plain
 * text. onCreate binds the views, sends the request tagged 1029, builds the adapter and sets the
 * listeners. onReqSuccess then parses the reply into infoBean, appends rows in a fixed order,
 * passes them to the adapter and shows the export button. The copy button and the class-row click
 * both read infoBean, which is lateinit and assigned only in onReqSuccess; the class row opens
 * PrivacyClassInfoAct with that bean.
 */
package com.lanvifen.intelligence.teachers.act.usercenter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvifen.dataparser.json.JsonUtils
import com.lanvifen.intelligence.teachers.R
import com.lanvifen.intelligence.teachers.act.adapter.UserInfoAdapter
import com.lanvifen.intelligence.teachers.base.NetWorkAct
import com.lanvifen.intelligence.teachers.datamanager.UserInfoManager
import com.lanvifen.intelligence.teachers.entity.InfoEntity
import com.lanvifen.intelligence.teachers.entity.UserInfoBean
import com.lanvifen.intelligence.teachers.entity.UserInfoEntity
import com.lanvifen.intelligence.teachers.utils.TouchAnimUtils
import com.lanvifen.intelligence.teachers.utils.ToastUtils
import com.gyf.immersionbar.ImmersionBar

class PrivacyUserInfoAct : NetWorkAct(), NetWorkAct.ReqCallback {

    private var recyclerView: RecyclerView? = null
    private var adapter: UserInfoAdapter? = null
    private lateinit var infoBean: UserInfoBean
    /**
     * Bottom container for the export button; onReqSuccess makes it visible once the profile has
     * been parsed.
     */
    private lateinit var btnContainer: View
    private lateinit var btnExportInfo: Button

    private val infoList: MutableList<InfoEntity> = mutableListOf()

    private fun initViews() {
        recyclerView = findViewById(R.id.recycler_info)
        btnContainer = findViewById(R.id.fl_bottom)
        btnExportInfo = findViewById(R.id.btn_export_info)

        TouchAnimUtils.applyTouchScaleAnimation(btnExportInfo)

        btnExportInfo.setOnClickListener { copyInfoToClipboard() }
    }

    /**
     * Builds the copied text from infoBean, except the name, which comes from the cached
     * UserInfoManager entry. Most blank fields are written with a "not set" placeholder.
     */
    private fun copyInfoToClipboard() {
        val infoManager = UserInfoManager(this)
        val userEntity: UserInfoEntity = infoManager.cachedUserInfo
        val copyText = StringBuilder()
        copyText.append("基本信息").append("\n")
        copyText.append("头像：").append(if (infoBean.logo.isBlank()) "未设置" else infoBean.logo).append('\n')
        copyText.append("姓名：").append(userEntity.realName).append("\n")
        copyText.append("性别：").append(if (infoBean.gender.isBlank()) "未设置" else infoBean.gender).append('\n')
        copyText.append("年龄段：").append(if (infoBean.ageStage.isBlank()) "未设置" else infoBean.ageStage).append('\n')
        copyText.append("云学号：").append(if (infoBean.userAccount.isBlank()) "未设置" else infoBean.userAccount).append('\n')
        copyText.append("所在地区：").append(if (infoBean.areaInfo.isBlank()) "未设置" else infoBean.areaInfo).append('\n')
        copyText.append("所属学段：").append(if (infoBean.stageInfo.isBlank()) "未设置" else infoBean.stageInfo).append('\n')
        copyText.append("学校：").append(if (infoBean.schoolName.isBlank()) "未设置" else infoBean.schoolName).append('\n')
        copyText.append("加入时间：").append(if (infoBean.joinTime.isBlank()) "未设置" else infoBean.joinTime).append('\n')
        copyText.append("班级：").append('\n')
        // Class names are joined with a separator, and an empty or null list is written as one
        // placeholder line.
        if (infoBean.sys_class_list.isNullOrEmpty()) {
            copyText.append("系统班级：未设置").append("\n")
        } else {
            copyText.append("系统班级：")
            for (clazz in infoBean.sys_class_list) {
                copyText.append("$clazz、")
            }
            // drop the trailing separator
            copyText.delete(copyText.length - 1, copyText.length)
            copyText.append("\n")
        }
        if (infoBean.vir_class_list.isNullOrEmpty()) {
            copyText.append("自建班级：未设置").append("\n")
        } else {
            copyText.append("自建班级：")
            for (clazz in infoBean.vir_class_list) {
                copyText.append("$clazz、")
            }
            // Example: ["A", "B"] first becomes "A、B、" and is trimmed to "A、B".
            copyText.delete(copyText.length - 1, copyText.length)
            copyText.append("\n")
        }
        // A blank credit value is written as 0 rather than the placeholder.
        copyText.append("云豆：").append(if (infoBean.credit.isBlank()) "0" else infoBean.credit).append('\n')
        copyText.append("绑定手机号：").append(if (infoBean.tel.isBlank()) "未设置" else infoBean.tel).append('\n')
        copyText.append("绑定邮箱：").append(if (infoBean.email.isBlank()) "未设置" else infoBean.email).append("\n\n")
        copyText.append("工作信息").append('\n')
        // The work fields are appended as they are, with no blank placeholder.
        copyText.append("学校性质：").append(infoBean.schoolNature).append("\n")
        copyText.append("学校类型：").append(infoBean.schoolType).append("\n")
        copyText.append("当前职称：").append(infoBean.title).append("\n")
        val jobs = StringBuilder()
        // Same join as in onReqSuccess. For post ["X", "Y"] the builder holds "X、Y、", and the
        // substring drops the last character to give "X、Y"; an empty post list gives an empty
        // string.
        for (i in infoBean.post.indices) {
            jobs.append(infoBean.post[i])
            jobs.append("、")
        }
        copyText.append("担任职务：").append(if (jobs.isEmpty()) "" else jobs.substring(0, jobs.length - 1)).append("\n")
        val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The first argument is the clip's label; the copied content is the built text.
        val clip = ClipData.newPlainText("云学教师个人信息", copyText.toString())
        clipboardManager.setPrimaryClip(clip)
        ToastUtils.showToast(this, "复制成功")
    }

    private fun requestUserInfo() {
        // The request code 1029 is the value onReqSuccess matches to handle this reply.
        reqPostParams("https://api.example/teacher/user/getuserinfo", null, null, 1029, this, false)
    }

    private fun initListeners() {
        findViewById<View>(R.id.title_iv_left).setOnClickListener { finish() }
        // adapter is created in setupData, so initListeners must run after it, as onCreate does.
        adapter!!.setOnItemClickListener { _, position ->
            when (position) {
                // position 10 is the class row
                10 -> {
                    // Both class lists empty shows a toast instead of opening a page with only the
                    // two title rows.
                    if (infoBean.sys_class_list.isNullOrEmpty() && infoBean.vir_class_list.isNullOrEmpty()) {
                        ToastUtils.showCustomToast(this, "暂无班级信息")
                    } else {
                        PrivacyClassInfoAct.start(this, infoBean)
                    }
                }
                else -> Unit
            }
        }
    }

    private fun setupData() {
        setTitleBarColor(Color.WHITE)
        setTitleText(true, "个人信息")
        setTitleLeftIcon(true, R.drawable.back_selector)
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView!!.layoutManager = layoutManager
        adapter = UserInfoAdapter(this)
        // The list starts empty until the 1029 reply fills it.
        adapter!!.setShowEmptyPlaceholder(true)
        recyclerView!!.adapter = adapter
    }

    override fun initImmersionBar() {
        statusBarColor = Color.WHITE
        immersionBar = ImmersionBar.with(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)
        initViews()
        // The request is sent before setupData creates the adapter, and onReqSuccess dereferences
        // that adapter.
        requestUserInfo()
        setupData()
        initListeners()
    }

    /**
     * Failures are not handled, so the list stays empty and infoBean stays unassigned.
     */
    override fun onReqFailure(errorCode: Int, result: String, where: Int) {}

    override fun onReqSuccess(result: String, where: Int) {
        when (where) {
            1029 -> {
                // This is the only place infoBean is assigned in this activity.
                infoBean = JsonUtils.parseObject(result, UserInfoBean::class.java)
                val jobs = StringBuilder()
                for (i in infoBean.post.indices) {
                    jobs.append(infoBean.post[i])
                    jobs.append("、")
                }
                // item type 1 is a section title, 2 an image row, 0 a plain info row
                infoList.add(InfoEntity("基本信息", "", 1, false))
                // Type 2 is used only for the avatar row, which carries the logo value.
                infoList.add(InfoEntity("头像", infoBean.logo, 2, false))
                infoList.add(InfoEntity("姓名", infoBean.niceName, 0, false))
                infoList.add(InfoEntity("性别", infoBean.gender, 0, false))
                infoList.add(InfoEntity("年龄段", infoBean.ageStage, 0, false))
                infoList.add(InfoEntity("云学号", infoBean.userAccount, 0, false))
                infoList.add(InfoEntity("所在地区", infoBean.areaInfo, 0, false))
                infoList.add(InfoEntity("所属学段", infoBean.stageInfo, 0, false))
                infoList.add(InfoEntity("学校", infoBean.schoolName, 0, false))
                infoList.add(InfoEntity("加入时间", infoBean.joinTime, 0, false))
                // This is the only row with the last flag set. Counting from the first title row
                // at index 0, it sits at index 10, the position initListeners matches; adding or
                // removing rows above it moves that index.
                infoList.add(InfoEntity("班级", "", 0, true))
                infoList.add(InfoEntity("云豆", infoBean.credit, 0, false))
                infoList.add(InfoEntity("绑定手机", infoBean.tel, 0, false))
                infoList.add(InfoEntity("绑定邮箱", infoBean.email, 0, false))
                infoList.add(InfoEntity("工作信息", "", 1, false))
                infoList.add(InfoEntity("学校性质", infoBean.schoolNature, 0, false))
                infoList.add(InfoEntity("学校类型", infoBean.schoolType, 0, false))
                infoList.add(InfoEntity("当前职称", infoBean.title, 0, false))
                // The duties value uses the same joined-and-trimmed text as the clipboard export.
                infoList.add(InfoEntity("担任职务",
                    if (jobs.isEmpty()) "" else jobs.substring(0, jobs.length - 1),
                    0, false))
                // infoList is appended to without being cleared, so a second 1029 reply would list
                // every row twice.
                adapter!!.setInfos(infoList)
                // The export button becomes visible only after infoBean has been parsed.
                btnContainer.visibility = View.VISIBLE
            }
        }
    }

    companion object {
        const val TYPE_INFO = 0

        @JvmStatic
        fun start(context: Context) {
            // No data is passed in; this activity fetches the profile itself.
            val intent = Intent(context, PrivacyUserInfoAct::class.java)
            context.startActivity(intent)
        }
    }
}
