/*
 * Shows a centred dialog with the R.style.AlertDialog theme that offers three choices. Two of them
 * forward to UploadPhotosListener's toPZ and toXC, passing the dialog itself, and the third only
 * dismisses. The listener callbacks do not close the dialog, so the caller decides when to dismiss
 * it.
 */
package com.alridex.qb_express_staff_flutter.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alridex.qb_express_staff_flutter.R;

//上传照片弹窗
public class UploadPhotosDialog extends Dialog {
    public UploadPhotosDialog(@NonNull Context context, UploadPhotosListener uploadPhotosListener) {
        super(context, R.style.AlertDialog);
        this.mContext = context;
        this.uploadPhotosListener = uploadPhotosListener;
    }

    Context mContext;

    UploadPhotosListener uploadPhotosListener;
    public interface  UploadPhotosListener{
        void toPZ(UploadPhotosDialog dialog);
        void toXC(UploadPhotosDialog dialog);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @SuppressLint({"MissingInflatedId", "LocalSuppress"})
    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_dialog, null);
        setContentView(view);
        TextView pzView = view.findViewById(R.id.pz_view);
        TextView xcView = view.findViewById(R.id.xc_view);
        TextView cancel2btn = view.findViewById(R.id.cancel2_view);

        //取消按钮点击事件
        cancel2btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog directly and notifies no listener.
                dismiss();
            }
        });

        pzView.setOnClickListener(new clickListener());
        xcView.setOnClickListener(new clickListener());


        //设置弹窗实际宽度
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        // The width is 80% of the screen width in pixels, truncated to int (a 720 px screen gives
        // 576), and the height wraps the content.
        layoutParams.width = (int) (displayMetrics.widthPixels * 0.8);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        //弹窗居中
        window.setGravity(Gravity.CENTER);
    }


    public class clickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // pz_view and xc_view share this class, so the callback is chosen by view id; any
            // other id is ignored.
            if (v.getId() == R.id.pz_view) {
                uploadPhotosListener.toPZ(UploadPhotosDialog.this);
            } else if (v.getId() == R.id.xc_view) {
                uploadPhotosListener.toXC(UploadPhotosDialog.this);
            }
        }
    }

}
